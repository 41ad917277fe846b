/*
 * Shows one person's HR basic profile in a fragment hosted by StaffInfoMainActivity. The arguments
 * supply the head-image URL, a mode flag, the person id and the language. loadingData first looks
 * for a model cached under the person id; if there is none, it starts PersonalBasicInfoService.
 * The service reports progress through mCallback and delivers the model to BasicHandler, which
 * caches it, notifies the host and calls updateUI. updateUI rebuilds the container section by
 * section. Each section builder appends label/value text to the shared contentStr, splits it into
 * content, renders it with ContentLayoutUtils, then resets both through clearData, so each builder
 * expects them empty on entry.
 */
package huawei.w3.hr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.R;
import huawei.w3.hr.common.HRBaseFragment;
import huawei.w3.hr.data.PersonalBasicInfoService;
import huawei.w3.hr.entity.BasicAuthorityModel;
import huawei.w3.hr.entity.BasicEducationExperience;
import huawei.w3.hr.entity.BasicLanguageSkill;
import huawei.w3.hr.entity.BasicPostionItemsModel;
import huawei.w3.hr.entity.BasicUnHuaWeiWorkSeniority;
import huawei.w3.hr.entity.PersonalBasicInfoModel;
import huawei.w3.hr.ui.StaffInfoMainActivity;
import huawei.w3.hr.utils.AyncTaskCallback;
import huawei.w3.hr.utils.CommonUtils;
import huawei.w3.hr.utils.ContentLayoutUtils;
import huawei.w3.hr.utils.HRTextUtils;
import huawei.w3.hr.widget.RoundWebImageView;
import huawei.w3.utility.DisplayImageOption;

import java.util.List;

/**
 * The host activity must be a StaffInfoMainActivity, because initView casts to it, and must
 * implement OnDataLoadingSuccessListener, because onAttach casts to it; otherwise those casts
 * throw ClassCastException.
 */
public class PersonalBasicInfoFragment extends HRBaseFragment implements
		View.OnClickListener {

	/**
	 * Cache key prefix; the personalId is appended, so each person's model is kept apart.
	 */
	private static final String baseInfoKey = "PersonalBasicInfoFragment_cache";

	/**
	 * Holds every rendered section. updateUI empties and refills it, while setErrorResultView and
	 * mCallback switch it between visible and gone opposite tvDataException.
	 */
	private ViewGroup container;
	/**
	 * Created in onCreateView, before onActivityCreated triggers the first loadingData, so the
	 * service always receives a handler bound to the main thread's looper.
	 */
	private Handler basicHandler;
	/**
	 * Created only on a cache miss in loadingData; onDestroy passes it to Commons.cancelAsyncTask.
	 */
	private PersonalBasicInfoService basicInfoService;
	/**
	 * Stays null until a cache hit or a handler delivery; mCallback checks for null to decide
	 * whether to cover the screen with progress text.
	 */
	private PersonalBasicInfoModel basicInfoModel;
	private LayoutInflater mLayoutInflater;
	private ContentLayoutUtils utils;
	private StaffInfoMainActivity activity;
	/**
	 * Read from the "browse_self" argument; it selects the supervisor header and section set in
	 * updateUI and is also passed to the service and the listener.
	 */
	private boolean supervisorMode = false;

	/**
	 * Supervisor header view, re-inflated by each setupViewsSupervisor call and added to
	 * container.
	 */
	private View search;

	private View layoutView;
	/**
	 * Except tvDataException, which lives in layoutView as the status and retry text, these views
	 * point into whichever header was inflated last.
	 */
	private TextView tvInCharge, tvDept, tvName, tvSubordinate, tvMailbox,
			tvDataException;
	private ImageView ivSexIcon;
	/**
	 * Only lDept exists in both headers; lSubordinate, lInCharge and lMail are assigned only by
	 * setupViewsSupervisor.
	 */
	private LinearLayout lSubordinate, lDept, lInCharge, lMail;
	private ViewGroup hContainer;
	private RoundWebImageView ivHeadImage;
	private String imageUrl;
	private String personalId = "";
	private String languageType = "";
	private View personView;
	private ViewGroup headContainer;

	/**
	 * Shared text buffer for the section builders: contentStr accumulates the joined pairs, and
	 * content is its array form. If either is not reset between sections, text from one section
	 * would carry into the next.
	 */
	private String[] content = null;
	private String contentStr = "";
	private OnDataLoadingSuccessListener listener;

	/**
	 * True from onPreExecute until onPostExecute of the running request.
	 */
	private boolean isLoadingData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework attaches the returned view itself.
		layoutView = inflater.inflate(R.layout.fragment_personal_basic_container, container,
				false);
		basicHandler = new BasicHandler();
		initView();
		return layoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are read before loadingData, so the cache key and the service parameters
		// already include the person id and language.
		Bundle bundle = getArguments();
		if (bundle != null) {
			imageUrl = bundle.getString("icon_url");
			supervisorMode = bundle.getBoolean("browse_self", false);
			personalId = bundle.getString("personal_id");
			languageType = bundle.getString("language_type");
		}
		loadingData();

	}

	public void loadingData(){
		// Skipped only when a request is in flight and a model is already held. Each time it
		// proceeds, the cache is read again, and a hit rebuilds the whole view through updateUI.
		if (!isLoadingData  || basicInfoModel == null) {
			basicInfoModel = (PersonalBasicInfoModel) MPCache.getCache(activity,
					baseInfoKey + personalId);
			if (basicInfoModel == null) {
				// The service reports results to basicHandler and its start and end to mCallback;
				// the error handler comes from HRBaseFragment.
				basicInfoService = new PersonalBasicInfoService(getActivity(),
						getHRHttpErrorHandler(), basicHandler, supervisorMode,
						personalId, languageType, mCallback);
				basicInfoService.execute();
			} else {
				updateUI();
			}
		}
	}
	
	private void initView() {
		activity = (StaffInfoMainActivity) getActivity();
		container = (ViewGroup) layoutView.findViewById(R.id.container);
        mLayoutInflater = LayoutInflater.from(getActivity());
		utils = new ContentLayoutUtils(getActivity());
		tvDataException = (TextView) layoutView.findViewById(R.id.tv_no_data);
		// Tapping the status text retries. mCallback clears its clickable flag while a request
		// runs, so taps during loading are ignored.
		tvDataException.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadingData();
			}
		});
	}

	@Override
	protected void setErrorResultView(int exception) {
		switch (exception) {
		case 1:
			tvDataException.setText(R.string.exception_request_no_data);
			tvDataException.setVisibility(View.VISIBLE);
			break;
		case 2:
			tvDataException.setText(R.string.exception_request_fail);
			tvDataException.setVisibility(View.VISIBLE);
			break;
		case 3:
			tvDataException.setText(R.string.exception_connection_error);
			tvDataException.setVisibility(View.VISIBLE);
			break;
		default:
			container.setVisibility(View.VISIBLE);
			tvDataException.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Only onPreExecute covers the screen with progress text, and only when no model is loaded, so
	 * a refresh over existing data keeps it visible. onPostExecute reveals the content only on a
	 * non-null result without an HTTP error; otherwise the status text stays up and becomes
	 * tappable again for a retry.
	 */
	private AyncTaskCallback mCallback = new AyncTaskCallback(){
		@Override
		public void onPreExecute() {
			isLoadingData = true;
			tvDataException.setClickable(false);
			if(basicInfoModel == null){
				tvDataException.setVisibility(View.VISIBLE);
				container.setVisibility(View.GONE);
				tvDataException.setText(R.string.in_progress);
			}
		}
		
		@Override
		public void onPostExecute(MPHttpResult result) {
			isLoadingData = false;
			tvDataException.setClickable(true);
			if (result != null && !MPHttpErrorHandler.hasHttpError(result)) {
				tvDataException.setVisibility(View.GONE);
				container.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Created on the main thread in onCreateView, so handleMessage runs on the UI thread. The
	 * getActivity check drops results that arrive after the fragment has detached.
	 */
	private class BasicHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null && !"".equals(msg) && getActivity() != null) {
				basicInfoModel = (PersonalBasicInfoModel) msg.obj;
				if (basicInfoModel == null) {
					setErrorResultView(1);
				} else {
					// The model is cached before rendering, so later loadingData calls for this
					// person render from the cache without a request. The listener is told before
					// updateUI runs.
					MPCache.saveCache(activity, baseInfoKey + personalId, basicInfoModel);
					listener.onDataLoadingSuccess(basicInfoModel, supervisorMode);
					updateUI();
				}
			}
		}
		
	}
	
	private void updateUI() {
		// Clearing first keeps repeated calls from stacking duplicate sections. Supervisor mode
		// builds its header, seniority and education; person mode adds personal details,
		// non-Huawei work and languages.
		container.removeAllViews();
		if (supervisorMode) {
			addBasicInfoForSupervisor();
			addJobExperience();
			addEducationUndergo();
		} else {
			addBasicInfoForPerson();
			addJobExperience();
			addPersonalBasicInfo();
			addEducationUndergo();
			addUnhuaaweiWorkSeniority();
			addLanguageSkill();
		}
	}
	
	/**
	 * 下属模式下基本信息
	 */
	private void addBasicInfoForSupervisor() {
		// Chooses the Chinese name when the language is "zh", otherwise the English name. Inside
		// the try, any exception stops the rest of this header, leaving in container only what was
		// already added.
		boolean flag = "zh".equals(languageType);
		try {
			setupViewsSupervisor();
			ImageLoader.getInstance().displayImage(imageUrl, ivHeadImage,
					DisplayImageOption.getDisplayImageOptions(getActivity(),R.drawable.contact_list_default_bg));
			
			if (!TextUtils.isEmpty(flag ? basicInfoModel.getName() : basicInfoModel.getEngName())) {
				tvName.setText(flag ? basicInfoModel.getName() : basicInfoModel.getEngName());
			}
			if (!TextUtils.isEmpty(basicInfoModel.getSex())) {
				// Supervisor data uses "Male" and "Female", while person mode tests "M" and "F".
				// An empty value leaves the layout's default icon showing; any other value hides
				// it.
				if ("Male".equals(basicInfoModel.getSex())) {
					ivSexIcon.setImageResource(R.drawable.icon_male);
				} else if ("Female".equals(basicInfoModel.getSex())) {
					ivSexIcon.setImageResource(R.drawable.icon_female);
				} else {
					ivSexIcon.setVisibility(View.GONE);
				}
			}
			if (!TextUtils.isEmpty(basicInfoModel.getDepartment())) {
				tvDept.setText(basicInfoModel.getDepartment());
			} else {
				lDept.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(basicInfoModel.getSubordinateQuantity())) {
				tvSubordinate.setText(String.format(
						getString(R.string.search_staff_number),
						basicInfoModel.getSubordinateQuantity()));
			} else {
				lSubordinate.setVisibility(View.GONE);
			}
			// Example: manager name "Name" and job number "1001" give "Name(1001)"; a number alone
			// gives "(1001)"; if both are empty the row is hidden.
			String manager = "";
			if (!TextUtils.isEmpty(basicInfoModel.getManagerName())) {
				manager += basicInfoModel.getManagerName();
			}
			if (!TextUtils.isEmpty(basicInfoModel.getManagerJobNumber())) {
				manager += "(" + basicInfoModel.getManagerJobNumber() + ")";
			}
			if (!TextUtils.isEmpty(manager)) {
				tvInCharge.setText(manager);
			} else {
				lInCharge.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(basicInfoModel.getHandset())) {
				// Phone numbers are added under the header's head_container, labelled with the
				// given string resource.
				CommonUtils.fillNumberSplited(
						getActivity(),
						basicInfoModel.getHandset(),
						R.string.personal_basic_handset,
						hContainer);
			}
			if(!TextUtils.isEmpty(basicInfoModel.getFixedPhone())){
				CommonUtils.fillNumberSplited(
						getActivity(),
						basicInfoModel.getFixedPhone(),
						R.string.personal_basic_fixed_phone,
						hContainer);
			}
			if (!TextUtils.isEmpty(basicInfoModel.getMailBox())) {
				tvMailbox.setText(basicInfoModel.getMailBox());
			} else {
				lMail.setVisibility(View.GONE);
			}
			
			container.addView(search);
			utils.addSpanView(container);
			
			List<BasicPostionItemsModel> postionItemsModels = basicInfoModel.getPostionItemsModels();
			
			// Each position adds four label/value pairs. A null entry returns from the whole
			// method at once, so nothing below it runs, including the click listeners.
			if (postionItemsModels != null && !postionItemsModels.isEmpty()) {
				for (int i = 0; i < postionItemsModels.size(); i++){
					BasicPostionItemsModel basicPostionItemsModel = postionItemsModels.get(i);
					if (basicPostionItemsModel == null) {
						return;
					}
					contentStr += CommonUtils.joinString(
							getString(R.string.personal_basic_org),
							HRTextUtils.getTextIsNull(basicPostionItemsModel.getAppointedOrg()), true);
					contentStr += CommonUtils.joinString(getString(R.string.personal_basic_station),
									HRTextUtils.getTextIsNull(basicPostionItemsModel.getCommissionStation()),
									true);
					contentStr += CommonUtils.joinString(getString(R.string.personal_basic_station_level),
									HRTextUtils.getTextIsNull(basicPostionItemsModel.getStationLevel()),
									true);
					contentStr += CommonUtils.joinString(getString(R.string.personal_basic_station_take_office_qual),
									basicPostionItemsModel.getStationTakeOfficeQualification(),
									false);
				}
			}

			contentStr += CommonUtils.joinString(
					getString(R.string.personal_basic_personal_take_office_qual),
					basicInfoModel.getStationPersonalQualification(),
					false);
			contentStr += CommonUtils.joinString(getString(R.string.personal_basic_person_station_level),
					basicInfoModel.getPersonStationLevel(), true);
			// For this field, the boolean passed to joinString follows the language, as it does
			// for the seniority durations in addJobExperience.
			contentStr += CommonUtils.joinString(getString(R.string.personal_basic_person_station_date),
					basicInfoModel.getPersonStationDate(), "zh".equals(languageType));
			contentStr += CommonUtils.joinString(getString(R.string.personal_basic_working_place),
					basicInfoModel.getWorkingPlace(), false);
			contentStr += CommonUtils.joinString(getString(R.string.personal_basic_birthday_date),
					basicInfoModel.getBirthday(), true);
			contentStr += CommonUtils.joinString(getString(R.string.personal_basic_entrance_date),
					basicInfoModel.getTakeOfficeDate(), true);
			contentStr += CommonUtils.joinString(getString(R.string.personal_basic_nationality),
					basicInfoModel.getNationality(), true);
			contentStr += CommonUtils.joinString(getString(R.string.personal_basic_native_place),
					basicInfoModel.getNativePlace(), true);
			contentStr += CommonUtils.joinString(getString(R.string.personal_basic_performance_lately_triennium),
					basicInfoModel.getTrienniumPerformance(), true);
			// The accumulated text is split into an array for addContentView, then clearData
			// empties the buffer for addJobExperience, which runs next.
			content = HRTextUtils.getTextWithArray(contentStr);
			utils.addContentView(container, content, false, 0);
			clearData();
			// onClick handles only in_charge_info, so a tap on the department row falls through to
			// its default case.
			lDept.setOnClickListener(this);
			// The manager row becomes tappable only when IsSupPopedom equals "Y" ignoring case;
			// any other non-empty value strips the row's compound drawables; an empty value leaves
			// the drawables and no listener.
			if (!TextUtils.isEmpty(basicInfoModel.getIsSupPopedom())) {
				if ("Y".equals(basicInfoModel.getIsSupPopedom().toUpperCase())) {
					lInCharge.setOnClickListener(this);
				} else {
					tvInCharge.setCompoundDrawables(null, null, null, null);
				}
			}
			utils.addSpanView(container);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户模式下基本信息
	 */
	private void addBasicInfoForPerson() {
		// The header is filled before personView is added to container. Unlike the supervisor
		// variant, nothing here is wrapped in a try.
		setupViewsPerson();
		ImageLoader.getInstance().displayImage(imageUrl,
				ivHeadImage,
				DisplayImageOption.getDisplayImageOptions(getActivity(),R.drawable.contact_list_default_bg));
		if (!TextUtils.isEmpty("zh".equals(languageType) ? basicInfoModel.getName()
				: basicInfoModel.getEngName())) {
			// The displayed name carries the job number, for example "Name(1001)".
			tvName.setText(("zh".equals(languageType) ? basicInfoModel.getName()
					: basicInfoModel.getEngName())
					+ "("
					+ basicInfoModel.getJobNumber()
					+ ")");
		}
		if ("M".equals(basicInfoModel.getSex())) {
			ivSexIcon.setImageResource(R.drawable.icon_male);
		} else if ("F".equals(basicInfoModel.getSex())) {
			ivSexIcon.setImageResource(R.drawable.icon_female);
		} else {
			ivSexIcon.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(basicInfoModel.getDepartment())) {
			tvDept.setText(basicInfoModel.getDepartment());
		} else {
			lDept.setVisibility(View.GONE);
		}
		List<BasicPostionItemsModel> postionItemsModels = basicInfoModel.getPostionItemsModels();
		// In person mode each position contributes only its station and station level.
		if (postionItemsModels != null && postionItemsModels.size() > 0) {
			for (int i = 0; i < postionItemsModels.size(); i++) {
				BasicPostionItemsModel basicPostionItemsModel = postionItemsModels.get(i);
				if (basicPostionItemsModel == null) {
					return;
				}
				contentStr += CommonUtils.joinString(
						getString(R.string.personal_basic_station),
						basicPostionItemsModel.getCommissionStation(), true);
				contentStr += CommonUtils.joinString(
						getString(R.string.personal_basic_station_level),
						basicPostionItemsModel.getStationLevel(), true);
			}
		}
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_personal_take_office_qual),
				basicInfoModel.getStationPersonalQualification(), false);
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_personal_level),
				basicInfoModel.getPersonalLevel(), true);
		// The position and qualification text goes into headContainer inside the header rather
		// than into container, and only when there is any.
		if (!TextUtils.isEmpty(contentStr)) {
			content = HRTextUtils.getTextWithArray(contentStr);
			utils.addContentView(headContainer, content, true, 0);
			clearData();
		}
		container.addView(personView);
		utils.addSpanView(container);
		lDept.setOnClickListener(this);
	}

	private void setupViewsPerson() {
		// Inflates a new header on every updateUI, with no parent, and repoints the view fields,
		// so it must run before those fields are used.
		personView = mLayoutInflater.inflate(R.layout.fragment_personal_basic_info, null);
		lDept = (LinearLayout) personView.findViewById(R.id.department_info);
		ivHeadImage = (RoundWebImageView) personView
				.findViewById(R.id.iv_personal_basic_head);
		tvName = (TextView) personView.findViewById(R.id.tv_name);
		tvDept = (TextView) personView
				.findViewById(R.id.tv_personal_basic_dept);
		headContainer = (ViewGroup) personView.findViewById(R.id.head_container);
		ivSexIcon = (ImageView) personView.findViewById(R.id.iv_sex_icon);
	}

	private void setupViewsSupervisor() {
		// Also resolves the subordinate, in-charge and mail rows that appear only in supervisor
		// mode.
		search = mLayoutInflater.inflate(R.layout.fragment_personal_basic_supervisor, null);
		lDept = (LinearLayout) search.findViewById(R.id.department_info);
		ivHeadImage = (RoundWebImageView) search.findViewById(R.id.iv_personal_basic_head);
		tvName = (TextView) search.findViewById(R.id.tv_name);
		tvDept = (TextView) search.findViewById(R.id.tv_personal_basic_dept);
		hContainer = (ViewGroup) search.findViewById(R.id.head_container);
		ivSexIcon = (ImageView) search.findViewById(R.id.iv_sex_icon);
		lSubordinate = (LinearLayout) search.findViewById(R.id.subordinate_info);
		tvSubordinate = (TextView) search.findViewById(R.id.tv_personal_basic_subordinate);
		lInCharge = (LinearLayout) search.findViewById(R.id.in_charge_info);
		tvInCharge = (TextView) search.findViewById(R.id.tv_personal_basic_in_charge);
		lMail = (LinearLayout) search.findViewById(R.id.mail_info);
		tvMailbox = (TextView) search.findViewById(R.id.tv_personal_basic_mailbox);
	}

	/**
	 * 添加工作资历
	 */
	private void addJobExperience() {
		// Used by both modes; relies on the header builder having left contentStr empty. The
		// heading and text are added only when at least one field produced text.
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_huawei_work_seniority),
				basicInfoModel.getHuaweiWorkSeniority(), "zh".equals(languageType));
		contentStr += CommonUtils.joinString(getString(R.string.personal_basic_now_resident_state),
				basicInfoModel.getResidentCountry(), true);
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_resident_seniority),
				basicInfoModel.getResidentYear(), "zh".equals(languageType));
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_abroad_work_seniority),
				basicInfoModel.getAbroadWorkSeniority(),
				"zh".equals(languageType));
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_ecumene_work_seniority),
				basicInfoModel.getEcumeneWorkSeniority(),
				"zh".equals(languageType));
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_difficult_work_seniority),
				basicInfoModel.getDifficultWorkSeniority(),
				"zh".equals(languageType));
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_common_work_seniority),
				basicInfoModel.getCommonWorkSeniority(),
				"zh".equals(languageType));
		if (!TextUtils.isEmpty(contentStr)) {
			// Each section uses the same pattern: a call with null content and a string resource
			// as its heading, then the content itself with 0.
			utils.addContentView(container, null, true,
					R.string.personal_basic_work_seniority);
			content = HRTextUtils.getTextWithArray(contentStr);
			utils.addContentView(container, content, true, 0);
			clearData();
			utils.addSpanView(container);
		}
	}

	/**
	 * 添加个人基本信息
	 */
	private void addPersonalBasicInfo() {
		// Person mode only; the fields are joined in display order into one block under the
		// personal-info heading.
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_birthday_date),
				basicInfoModel.getBirthday(), true);
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_entrance_date),
				basicInfoModel.getTakeOfficeDate(), true);
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_nationality),
				basicInfoModel.getNationality(), true);
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_native_place),
				basicInfoModel.getNativePlace(), true);
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_political_status),
				basicInfoModel.getPoliticalStatus(), true);
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_clan),
				basicInfoModel.getClan(), true);
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_faith),
				basicInfoModel.getFaith(), true);
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_residential_belt),
				basicInfoModel.getResidentialBelt(), false);
		contentStr += CommonUtils.joinString(
				getString(R.string.personal_basic_registered_permanent_residence_location),
				basicInfoModel.getRegisteredPermanentResidenceAddress(), true);
		if (!TextUtils.isEmpty(contentStr)) {
			utils.addContentView(container, null, true,
					R.string.personal_basic_personal_info);
			content = HRTextUtils.getTextWithArray(contentStr);
			utils.addContentView(container, content, true, 0);
			clearData();
			utils.addSpanView(container);
		}
	}

	/**
	 * 添加教育经历
	 */
	private void addEducationUndergo() {
		// In supervisor mode the section is skipped when there is no authority model or when its
		// education flag is "N", ignoring case.
		if (supervisorMode) {
			BasicAuthorityModel authorityModel = basicInfoModel
					.getAuthorityModel();
			if (authorityModel == null
					|| "N".equals(basicInfoModel.getAuthorityModel()
							.getEducation().toUpperCase().toString())) {
				return;
			}
		}
		if (basicInfoModel.getEducationExperiences() == null
				|| basicInfoModel.getEducationExperiences().isEmpty()) {
			return;
		}
		utils.addContentView(container, null, true,
				R.string.personal_basic_education_undergo);
		for (int i = 0; i < basicInfoModel.getEducationExperiences().size(); i++) {
			BasicEducationExperience education = basicInfoModel
					.getEducationExperiences().get(i);
			String time = "";
			// Supervisor mode shows only the graduation date. Person mode shows "start ~ end",
			// adding the end part only when HRTextUtils does not treat it as null.
			if (supervisorMode) {
				time = HRTextUtils.getTextIsNull(education.getGraduateDate());
			} else {
				time += HRTextUtils.getTextIsNull(education
						.getGraduateStartDate());
				if (!HRTextUtils.isTextNull(education.getGraduateDate())) {
					time += " ~ " + education.getGraduateDate();
				}
			}
			// Assigned rather than appended, so each education entry becomes its own row of
			// school, subject and degree separated by double tabs.
			contentStr = CommonUtils
					.joinString(
							time,
							HRTextUtils.getTextIsNull(education.getGraduateSchool())
									+ "\t\t"
									+ HRTextUtils.getTextIsNull(education.getSpecializedSubject())
									+ "\t\t"
									+ HRTextUtils.getTextIsNull(education.getDegree()),
							false);
			content = HRTextUtils.getTextWithArray(contentStr);
			utils.addContentView(container, content, true, 0);
			clearData();
		}
		utils.addSpanView(container);
	}

	/**
	 * 添加非华为工作资历
	 */
	private void addUnhuaaweiWorkSeniority() {
		// Despite the getter's name, the entries are BasicUnHuaWeiWorkSeniority items. Each is
		// rendered as its own block followed by a span view.
		if (basicInfoModel.getHuaWeiWorkSeniorities() == null
				|| basicInfoModel.getHuaWeiWorkSeniorities().isEmpty()) {
			return;
		}
		utils.addContentView(container, null, true,
				R.string.personal_basic_unhuaawei_work_seniority);
		for (int i = 0; i < basicInfoModel.getHuaWeiWorkSeniorities().size(); i++) {
			BasicUnHuaWeiWorkSeniority unHuaWeiWorkSeniority = basicInfoModel
					.getHuaWeiWorkSeniorities().get(i);
			String time = "";
			time += HRTextUtils.getTextIsNull(unHuaWeiWorkSeniority.getWorkStartDate());
			// Both ends always appear, each passed through getTextIsNull, giving "start ~ end"
			// even when a date is missing.
			time += " ~ " + HRTextUtils.getTextIsNull(unHuaWeiWorkSeniority.getWorkFinishDate());
			contentStr += CommonUtils.joinString(
					getString(R.string.personal_basic_work_date), time, true);
			contentStr += CommonUtils.joinString(
					getString(R.string.personal_basic_original_corporation),
					unHuaWeiWorkSeniority.getCorporation(), true);
			contentStr += CommonUtils.joinString(
					getString(R.string.personal_basic_original_position),
					unHuaWeiWorkSeniority.getPosition(), true);
			content = HRTextUtils.getTextWithArray(contentStr);
			utils.addContentView(container, content, false, 0);
			clearData();
			utils.addSpanView(container);
		}
	}

	/**
	 * 添加语言能力
	 */
	private void addLanguageSkill() {
		// The last section, so no span view follows it. Each skill becomes one row: the language,
		// then priority, certificate and qualification separated by tabs, plus the literal "true"
		// as a third element.
		if (basicInfoModel.getLanguageSkills() == null
				|| basicInfoModel.getLanguageSkills().isEmpty()) {
			return;
		}
		utils.addContentView(container, null, true,
				R.string.personal_basic_language_skill);
		for (int i = 0; i < basicInfoModel.getLanguageSkills().size(); i++) {
			BasicLanguageSkill languageSkill = basicInfoModel.getLanguageSkills().get(i);
			utils.addContentView(container, new String[] {
					HRTextUtils.getTextIsNull(languageSkill.getLanguage()),
					HRTextUtils.getTextIsNull(languageSkill.getPriority()) + "\t"
							+ HRTextUtils.getTextIsNull(languageSkill.getCertificate()) + "\t" 
							+ HRTextUtils.getTextIsNull(languageSkill.getQualification()),
					"true" }, true, 0);
		}
	}

	@Override
	public void fragmentOnScreen() {
		// Called by the base class hook, so showing the fragment again reloads through the cache
		// and rebuilds the view.
		loadingData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens another staff page for the manager, passing the manager's job number as
		// personal_id. A toast is shown instead when there is no job number.
		case R.id.in_charge_info:
			Intent intent = new Intent(getActivity(), StaffInfoMainActivity.class);
			if (!TextUtils.isEmpty(basicInfoModel.getManagerJobNumber())) {
				intent.putExtra("personal_id", basicInfoModel.getManagerJobNumber());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(),getString(R.string.personal_basic_in_charge_empty), Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Implemented by the host activity and called with each freshly delivered model, after it is
	 * cached and before it is rendered.
	 */
	public interface OnDataLoadingSuccessListener {
		public void onDataLoadingSuccess(
				PersonalBasicInfoModel basicinfoModel, boolean supervisorMode);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host does not implement the interface; listener must be
		// set before BasicHandler delivers a model.
		listener = (OnDataLoadingSuccessListener) activity;
	}
	
	/**
	 * Resets the shared buffer between sections.
	 */
	private void clearData(){
		content = null;
		contentStr = "";
	}
	
	@Override
	public void onDestroy() {
		// Cancels the request started by loadingData before the fragment is destroyed.
		Commons.cancelAsyncTask(basicInfoService);
		super.onDestroy();
	}
}
