/*
 * Maps the type strings found in form and flow data to view kinds, each carrying container, region
 * and applicate-flow flags. parseTodoViewType picks a constant by testing the caller's flags first
 * and only then matching the string, without regard to case, against each candidate's lowercased
 * toString. The flags therefore decide which subset of strings can match at all. Each branch falls
 * back to its own default when nothing matches.
 */
package huawei.w3.localapp.apply.common;

import android.text.TextUtils;

public enum TodoViewType {
    TYPE_VIEW_LABEL("label",false,false,false),
    TYPE_VIEW_CHECK_BOX("checkbox",false,false,false),
    TYPE_VIEW_TEXT("text",false,false,false),
    TYPE_VIEW_TEXT_AREA("textArea",false,false,false),
    TYPE_VIEW_BUTTON("button",false,false,false),
    TYPE_VIEW_RADIO("radio",false,false,false),
    TYPE_VIEW_ID("id",false,false,false),
    TYPE_VIEW_IDS("ids",false,false,false),
    TYPE_VIEW_DATE("date",false,false,false),
    TYPE_VIEW_TIME("time",false,false,false),
    TYPE_VIEW_RADIOWHEEL("radioWheel",false,false,false),
    TYPE_VIEW_LEVEL("level",false,false,false),
    TYPE_VIEW_DEPT("dept",false,false,false),

    TYPE_VIEW_MULTI("multi",true,false,false),
    TYPE_VIEW_TABEL_ROW("tableRow",true,false,false),
    TYPE_VIEW_DATA_ROW("dataRow",true,false,false),
    TYPE_VIEW_APPLICANT("applicant",true,false,false),

    /**
     * The empty value means this constant is reached only as the region fallback, never by a
     * string match.
     */
    TYPE_REGION_NORMAL("",true,true,false),
    TYPE_REGION_BATCH("batch",true,true,false),
    TYPE_REGION_BUTTONS("buttons",true,true,false),
    TYPE_REGION_ADD("add",true,true,false),
    TYPE_REGION_TABLE_ROW("batchtablerow",true,true,false),

    TYPE_FLOW_APPROVE_EFLOW(TodoConstant.EFLOW_APPROVE_TYPE_STR,true,true,true),
    TYPE_FLOW_APPLICATE_EFLOW(TodoConstant.EFLOW_APPLICATE_TYPE_STR,true,true,true);

    /**
     * Raw string as declared; it may be mixed case, and it is empty for TYPE_REGION_NORMAL.
     */
    private String typeValue;

    private boolean isContainer;

    private boolean isRegion;
    
    private boolean isApplicateFlow;

    private TodoViewType(String type, boolean isContainer, boolean isRegion,boolean isApplicateFlow) {
        this.typeValue = type;
        this.isContainer = isContainer;
        this.isRegion = isRegion;
        this.isApplicateFlow = isApplicateFlow;
    }


    /**
     * Precedence is isApplicateFlow, then isRegion, then isContainer. For example, "Batch" with
     * isRegion true returns TYPE_REGION_BATCH. The same string with only isContainer true matches
     * nothing and returns TYPE_VIEW_LABEL.
     */
    public static TodoViewType parseTodoViewType(final String type, final boolean isContainer, final  boolean isRegion,final boolean isApplicateFlow) {

        TodoViewType todoViewType = TYPE_VIEW_LABEL;

        if (isApplicateFlow) {
            if(TYPE_FLOW_APPLICATE_EFLOW.toString().equalsIgnoreCase(type)){
                return TYPE_FLOW_APPLICATE_EFLOW;
            }
            // Any other type, including null, yields the approve flow, since
            // equalsIgnoreCase(null) is false.
            return TYPE_FLOW_APPROVE_EFLOW;
        }

        if (isRegion) {

            if(TYPE_REGION_ADD.toString().equalsIgnoreCase(type)){
                return TYPE_REGION_ADD;
            }
            if (TYPE_REGION_BATCH.toString().equalsIgnoreCase(type)) {
                return TYPE_REGION_BATCH;
            }

            if (TYPE_REGION_BUTTONS.toString().equalsIgnoreCase(type)) {
                return TYPE_REGION_BUTTONS;
            }
            // Unmatched, empty or null region types fall back to the normal region.
            return TYPE_REGION_NORMAL;
        }

        // Checked only after the flow and region branches, so there an empty type still reaches
        // their own fallbacks.
        if(TextUtils.isEmpty(type)) {
            return TYPE_VIEW_LABEL;
        }

        if (isContainer) {
            if (TYPE_VIEW_TABEL_ROW.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_TABEL_ROW;
            }
            if (TYPE_VIEW_MULTI.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_MULTI;
            }
            if (TYPE_VIEW_APPLICANT.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_APPLICANT;
            }
            if (TYPE_VIEW_DATA_ROW.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_DATA_ROW;
            }
        } else {
            // For example, "TEXTAREA" matches TYPE_VIEW_TEXT_AREA because toString turns
            // "textArea" into "textarea" and the comparison ignores case.
            if (TYPE_VIEW_LABEL.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_LABEL;
            }
            if (TYPE_VIEW_CHECK_BOX.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_CHECK_BOX;
            }
            if (TYPE_VIEW_RADIO.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_RADIO;
            }
            if (TYPE_VIEW_BUTTON.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_BUTTON;
            }
            if (TYPE_VIEW_TEXT.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_TEXT;
            }
            if (TYPE_VIEW_TEXT_AREA.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_TEXT_AREA;
            }
            if (TYPE_VIEW_ID.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_ID;
            }
            if (TYPE_VIEW_IDS.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_IDS;
            }
            if (TYPE_VIEW_LEVEL.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_LEVEL;
            }
            if (TYPE_VIEW_DATE.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_DATE;
            }
            if (TYPE_VIEW_TIME.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_TIME;
            }
            if (TYPE_VIEW_RADIOWHEEL.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_RADIOWHEEL;
            }
            if (TYPE_VIEW_DEPT.toString().equalsIgnoreCase(type)) {
                return TYPE_VIEW_DEPT;
            }
        }
        // Reached on any miss in either the container or the leaf branch, so an unknown container
        // type also becomes a label.
        return  todoViewType;
    }

    @Override
    public String toString() {
        // toString is overridden, so valueOf still expects constant names such as TYPE_VIEW_TEXT,
        // not these strings.
        return this.typeValue.toLowerCase();
    }

	public boolean isContainer() {
		return isContainer;
	}
	public boolean isRegion() {
		return isRegion;
	}
	public boolean isApplicateFlow() {
		return isApplicateFlow;
	}
	

}
