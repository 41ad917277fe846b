/*
 * Shows a person's contacts and, when the "browse_self" argument is true, also contract and
 * work-history sections. Each of the three lists is cached under its own key plus the person id.
 * loadingData reads all three, renders from cache when enough is present, and otherwise runs
 * services that share mCallback for progress and MyHandler for results. Each result message caches
 * its list and rebuilds the whole page with updateUI, so sections appear as their requests finish.
 * Entries are formatted by appending label/value pieces to the shared contentStr, converting it to
 * an array for the layout helper, then resetting it with clearData.
 */
package huawei.w3.hr.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;

import huawei.w3.R;
import huawei.w3.hr.common.HRBaseFragment;
import huawei.w3.hr.data.PersonalContactService;
import huawei.w3.hr.data.PersonalContractService;
import huawei.w3.hr.data.PersonalResumeService;
import huawei.w3.hr.entity.PersonalContact;
import huawei.w3.hr.entity.PersonalContract;
import huawei.w3.hr.entity.PersonalResume;
import huawei.w3.hr.ui.StaffInfoMainActivity;
import huawei.w3.hr.utils.AyncTaskCallback;
import huawei.w3.hr.utils.CommonUtils;
import huawei.w3.hr.utils.ContentLayoutUtils;
import huawei.w3.hr.utils.HRTextUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalOtherInfoFragment extends HRBaseFragment {
	private View view;
	private StaffInfoMainActivity activity;
	public static final short OTHER_INFO_CONTRACTS = 12;
	private static final String OTHER_INFO_CONTRACTS_KEY = "OTHER_INFO_CONTRACTS_CACHE";
	public static final short OTHER_INFO_CONTACTS = 11;
	private static final String OTHER_INFO_CONTACTS_KEY = "OTHER_INFO_CONTACTS_CACHE";
	public static final short OTHER_INFO_RESUMES = 13;
	private static final String OTHER_INFO_RESUMES_KEY = "OTHER_INFO_RESUMES_CACHE";
	private boolean supervisorMode = false; // 是否额外显示合同、履历信息。true:显示;false:不显示
	private String personalId;
	private String languageType;
	/**
	 * content and contentStr are shared scratch buffers for the entry being built; clearData must
	 * run after each entry or earlier text is carried into the next one.
	 */
	private String[] content = null;
	private TextView tvDataException;
	private ViewGroup mLayoutContainer;
	private PersonalContactService contactService;
	private PersonalContractService contractService;
	private PersonalResumeService resumeService;
	private List<PersonalContact> contacts;
	private List<PersonalContract> contracts;
	private List<PersonalResume> resumes;
	private Handler myHandler;
	private String contentStr = "";
	// 权限
	private String workExpAuthority = "", contactAuthority = "";
	private ContentLayoutUtils contentLayoutUtils;
	/**
	 * Each service's callbacks flip this flag, so with several requests running it reflects only
	 * the most recent callback.
	 */
	private boolean isLoadingData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_personal_other_info, null);
		myHandler = new MyHandler();
		setupViews();
		return view;
	}

	private void setupViews() {
		activity = (StaffInfoMainActivity) getActivity();
		mLayoutContainer = (ViewGroup) view.findViewById(R.id.container);
		tvDataException = (TextView) view.findViewById(R.id.tv_no_data);
		tvDataException.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				loadingData();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			supervisorMode = bundle.getBoolean("browse_self", false);
			personalId = bundle.getString("personal_id");
			languageType = bundle.getString("language_type");
			workExpAuthority = bundle.getString("Y", workExpAuthority);
			contactAuthority = bundle.getString("Y", contactAuthority);
		}
		loadingData();
	}

	@Override
	public void fragmentOnScreen() {
		loadingData();
	}

	public void loadingData() {
		// Skips reloading only while a request runs and at least one list already has data.
		if (isLoadingData 
				&& ((null != contracts && !contracts.isEmpty())
						|| (null != contacts && !contacts.isEmpty()) 
						|| (null != resumes && !resumes.isEmpty()))) {
			return;
		}
		contracts = (List<PersonalContract>) MPCache.getCache(activity,OTHER_INFO_CONTRACTS_KEY + personalId);
		contacts = (List<PersonalContact>) MPCache.getCache(activity,OTHER_INFO_CONTACTS_KEY + personalId);
		resumes = (List<PersonalResume>) MPCache.getCache(activity,OTHER_INFO_RESUMES_KEY + personalId);
		// All three services are created on every call even when only some are executed; onDestroy
		// cancels the ones from the latest call.
		contactService = new PersonalContactService(getActivity(),getHRHttpErrorHandler(), myHandler, personalId,languageType, supervisorMode, mCallback);
		contractService = new PersonalContractService(getActivity(),getHRHttpErrorHandler(), myHandler, personalId,languageType, mCallback);
		resumeService = new PersonalResumeService(getActivity(),getHRHttpErrorHandler(), myHandler, personalId,languageType, mCallback);
		// In supervisor mode a single missing or empty list refetches all three. For example,
		// cached contacts and contracts with no resumes still starts three requests.
		if (supervisorMode) {
			if (null == contracts || contracts.isEmpty()
					|| null == contacts	|| contacts.isEmpty() 
					|| null == resumes	|| resumes.isEmpty()) {
				contactService.execute();
				contractService.execute();
				resumeService.execute();
			} else {
				updateUI();
			}
		} else {
			// Outside supervisor mode only contacts are needed; contracts and resumes are neither
			// fetched nor drawn.
			if (null == contacts || contacts.isEmpty()) {// 联系人信息
				contactService.execute();
			} else {
				updateUI();
			}

		}
	}
	
	private AyncTaskCallback mCallback = new AyncTaskCallback() {
		
		public void onPreExecute() {
			isLoadingData = true;
			tvDataException.setClickable(false);
			// Checks for null only, so an empty cached list does not bring up the in-progress
			// text, unlike the empty check in loadingData.
			if (null == contracts
					|| null == contacts
					|| null == resumes) {
				tvDataException.setVisibility(View.VISIBLE);
				mLayoutContainer.setVisibility(View.GONE);
				tvDataException.setText(R.string.in_progress);
			}		
		}
		
		public void onPostExecute(MPHttpResult httpResult) {
			isLoadingData = false;
			tvDataException.setClickable(true);
			// A response without HTTP error swaps the message for the content even if other
			// requests are still pending.
			if (httpResult != null && !MPHttpErrorHandler.hasHttpError(httpResult)) {
				tvDataException.setVisibility(View.GONE);
				mLayoutContainer.setVisibility(View.VISIBLE);
			}			
		}
	};

	@Override
	protected void setErrorResultView(int exception) {
		// Messages appear only when all three lists are empty, so a failure in one service does
		// not hide sections already drawn from the others.
		if ((null == contracts || contracts.isEmpty())
				&& (null == contacts || contacts.isEmpty())
				&& (null == resumes || resumes.isEmpty())) {
			switch (exception) {
			case 1:
				tvDataException.setText(R.string.exception_request_no_data);
				mLayoutContainer.setVisibility(View.GONE);
				tvDataException.setVisibility(View.VISIBLE);
				break;
			case 2:
				tvDataException.setText(R.string.exception_request_fail);
				mLayoutContainer.setVisibility(View.GONE);
				tvDataException.setVisibility(View.VISIBLE);
				break;
			case 3:
				tvDataException.setText(R.string.exception_connection_error);
				mLayoutContainer.setVisibility(View.GONE);
				tvDataException.setVisibility(View.VISIBLE);
				break;
			default:
				mLayoutContainer.setVisibility(View.VISIBLE);
				tvDataException.setVisibility(View.GONE);
				break;
			}
		}
	}

	private void updateUI() {
		// A fresh helper and a cleared container on each call mean every rebuild from MyHandler
		// draws each section once instead of appending duplicates.
		contentLayoutUtils = new ContentLayoutUtils(getActivity());
		mLayoutContainer.removeAllViews();
		addContactView(); // 联系人信息
		if (supervisorMode) {
			addContractView();
			addResumeView();
		}
	}

	private void addContactView() {
		// Outside supervisor mode contacts show regardless of contactAuthority; in supervisor mode
		// they are hidden only when it equals "N" in any letter case.
		if (null != contacts
				&& !contacts.isEmpty()
				&& (!supervisorMode || (supervisorMode && !"N"
						.equals(contactAuthority.toUpperCase().toString())))) {
			// A title block (null content, title flag true) precedes the entries of the section.
			contentLayoutUtils.addContentView(mLayoutContainer, null, true,
					R.string.personal_other_contact);
			for (PersonalContact item : contacts) {
				contentStr += CommonUtils.joinString(
						getString(R.string.personal_other_name), item.getName(),
						true);
				contentStr += CommonUtils.joinString(
						getString(R.string.personal_other_relation),
						item.getRelation(), true);
				contentStr += CommonUtils.joinString(
						getString(R.string.personal_other_phone),
						item.getContact(), true);
				contentStr += CommonUtils.joinString(
						getString(R.string.personal_other_address),
						item.getAddress(), true);
				// The accumulated label/value text is turned into the array the helper draws as
				// one entry block.
				content = HRTextUtils.getTextWithArray(contentStr);
				contentLayoutUtils.addContentView(mLayoutContainer, content,
						false, 0);
				clearData();
				contentLayoutUtils.addSpanView(mLayoutContainer);
			}
		}
	}

	private void addContractView() {
		if (null != contracts && !contracts.isEmpty()) {
			contentLayoutUtils.addContentView(mLayoutContainer, null, true,
					R.string.personal_other_contract_info);
			for (PersonalContract mPersonalContract : contracts) {
				String date = "";
				String supervisor = "";
				// The date is the start date alone, or "S ~ E" when an end date exists; for
				// example, start "S" and end "E" give "S ~ E".
				date += HRTextUtils.getTextIsNull(mPersonalContract.getStartDate());
				if (!HRTextUtils.isTextNull(mPersonalContract.getEndDate())) {
					date += " ~ " + mPersonalContract.getEndDate();
				}
				contentStr += CommonUtils.joinString(
						getString(R.string.personal_other_contract_date), date,
						true);
				contentStr += CommonUtils.joinString(
						getString(R.string.personal_other_contract_company),
						mPersonalContract.getCompany(), false);
				contentStr += CommonUtils.joinString(
						getString(R.string.personal_other_contract_type),
						mPersonalContract.getType(), false);
				contentStr += CommonUtils.joinString(
						getString(R.string.personal_other_contract_year),
						mPersonalContract.getYears(), true);
				// Supervisor name followed by the user id in parentheses when one exists; for
				// example, name "N" and id "U" give "N(U)".
				supervisor += HRTextUtils
						.getTextIsNull(mPersonalContract.getSupervisor());
				if (!TextUtils
						.isEmpty(mPersonalContract.getSupervisorUID())) {
					supervisor += "(" + mPersonalContract.getSupervisorUID()
							+ ")";
				}
				contentStr += CommonUtils
						.joinString(
								getString(R.string.personal_other_contract_supervisor),
								supervisor, true);
				content = HRTextUtils.getTextWithArray(contentStr);
				contentLayoutUtils.addContentView(mLayoutContainer, content,
						false, 0);
				clearData();
				contentLayoutUtils.addSpanView(mLayoutContainer);
			}

		}
	}

	private void addResumeView() {
		// Work history needs workExpAuthority to equal "Y" in any letter case; an empty flag hides
		// the whole section.
		if ("Y".equals(workExpAuthority.toUpperCase().toString())
				&& null != resumes && !resumes.isEmpty()) {
			contentLayoutUtils.addContentView(mLayoutContainer, null, true,
					R.string.personal_other_resume);
			for (PersonalResume item : resumes) {
				String date = "";
				date += HRTextUtils.getTextIsNull(item.getStartDate());
				if (!HRTextUtils.isTextNull(item.getEndDate())) {
					date += " ~ " + item.getEndDate();
				}
				contentStr += CommonUtils.joinString(
						getString(R.string.personal_other_resume_date), date,
						true);
				contentStr += CommonUtils.joinString(
						getString(R.string.personal_other_resume_origin_company),
						item.getOriginCompanyName(), true);
				// The origin post is appended directly in "label#value#true" form and left out
				// when empty.
				if (!TextUtils.isEmpty(item.getOriginPost())) {
					contentStr += getString(R.string.personal_other_resume_origin_post) + "#" + item.getOriginPost() + "#true";
				}
				content = HRTextUtils.getTextWithArray(contentStr);
				contentLayoutUtils.addContentView(mLayoutContainer, content,
						false, 0);
				clearData();
				contentLayoutUtils.addSpanView(mLayoutContainer);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the three services from the latest loadingData call before the base class tears
		// down.
		Commons.cancelAsyncTask(contractService);
		Commons.cancelAsyncTask(contactService);
		Commons.cancelAsyncTask(resumeService);
		super.onDestroy();
	}

	/**
	 * Resets the per-entry buffers so the next entry starts from empty text.
	 */
	private void clearData() {
		content = null;
		contentStr = "";
	}

	/**
	 * msg.what selects the list: 1 contracts, 2 contacts, 3 resumes. A non-empty list is cached
	 * and the page rebuilt. An empty one requests the no-data message, which shows only when all
	 * lists are empty, and skips the rebuild. Any other code rebuilds without changing data.
	 */
	@SuppressWarnings("unchecked")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && !"".equals(msg) && null != getActivity()) {
				switch (msg.what) {
				case 1:
					contracts = (ArrayList<PersonalContract>) msg.obj;
					if (!contracts.isEmpty()) {
						MPCache.saveCache(activity, OTHER_INFO_CONTRACTS_KEY + personalId,contracts);
					} else {
						setErrorResultView(1);
						return;
					}
					break;
				case 2:
					contacts = (ArrayList<PersonalContact>) msg.obj;
					if (!contacts.isEmpty()) {
						MPCache.saveCache(activity, OTHER_INFO_CONTACTS_KEY + personalId,contacts);
					} else {
						setErrorResultView(1);
						return;
					}
					break;
				case 3:
					resumes = (ArrayList<PersonalResume>) msg.obj;
					if (!resumes.isEmpty()) {
						MPCache.saveCache(activity, OTHER_INFO_RESUMES_KEY + personalId,resumes);
					} else {
						setErrorResultView(1);
						return;
					}
					break;
				default:
					break;
				}
				updateUI();
			}
		}
	}
}
