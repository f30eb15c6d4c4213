/*
 * Hosts a form page that shows one of three business types, keeps a matching child form fragment
 * in R.id.ll_fragment, and sends the next button and list-picker results to that child. initData
 * reads the type code, modify-activate mode and order id from the arguments, then updateForType
 * shows the matching child and may put a fresh form object into FormSession. submit asks the child
 * to validate or save. It then either pushes a follow-up page or, for the transfer type, sends the
 * session transfer form through FormPageController. doSucess opens the success page when that
 * request returns. onCreateView must run initViews before initData, because initData hides
 * arrowView and updateForType writes to typeText and nextButton.
 */
package com.tellanix.m.biz.net.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;

public class NPFormFragment extends BizFragment {
	/**
	 * bizType holds the selected code and picks every branch below ("003", "004" or "008"; any
	 * other code matches none). modifyActivateType is the lock mode taken from the arguments and
	 * passed on to each child and follow-up page.
	 */
	private String bizType, modifyActivateType;

	private TextView typeText;
	private View arrowView;
	private Button nextButton;
	/** 当前交易类型 的fragment */
	private BizFragment currentFragment;

	/** 开立账户类型 */
	private static final String BIZ_TYPE_OPEN_ACCOUNT = "003";
	/** 转账类型 */
	private static final String BIZ_TYPE_TRANSFER = "004";
	/** 开通服务类型 */
	private static final String BIZ_TYPE_SIGN_SERVICE = "008";

	/** 业务类型不可切换 */
	private static final String MODIFY_TYPE_NEVER = "1001";
	/**
	 * Together with MODIFY_TYPE_NEVER, this makes isLockedType true. Unlike NEVER, it keeps the
	 * arrow visible and still lets the type list open.
	 */
	private static final String MODIFY_TYPE_ONCE = "1002";

	/** 账户业务-开立类型 对象 */
	private SavingsForm openAcctRequest;
	/** 账户业务-转账类型 对象 */
	private TransferForm transferRequest;
	/** 账户业务-开服务类型 对象 */
	private ServiceForm signRequest;

	/** 当前业务类型选项的下标 */
	private int typeIndex = 0;

	/**
	 * Replaced by "" when the arguments lack it, so the form objects and the success page get an
	 * empty id rather than null in that case.
	 */
	private String orderId;

	private void initViews() {
		findViewById(R.id.ll_type).setOnClickListener(this);
		typeText = (TextView) findViewById(R.id.tv_type);
		arrowView = findViewById(R.id.iv_right_arrow);

		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
	}

	/**
	 * The child gets only the lock mode, which it uses to decide whether to prefill from
	 * FormSession. replace with the class name as tag keeps a single child in ll_fragment.
	 * commitAllowingStateLoss lets the swap run even after state was saved, but such a transaction
	 * is not kept if the state is restored.
	 */
	private void showFragment(BizFragment bizFragment) {
		Bundle bundle = new Bundle();
		bundle.putString(
				"BKEY_BIZ_TYPE_MODIFY_ACTIVATE",
				modifyActivateType);
		bizFragment.setArguments(bundle);

		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.ll_fragment, bizFragment, bizFragment
				.getClass().toString());
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Each branch sets the label from bizTypeNames at a fixed index (0, 1 or 2) and the button
	 * text; only transfer shows "submit". A new form object replaces the session one when the mode
	 * is not locked or the user picked the type (isClicked). So a type switch starts empty, while
	 * a locked first load keeps the session data for the child to prefill. An unknown code changes
	 * nothing.
	 */
	private void updateForType(boolean isClicked) {
		if (BIZ_TYPE_OPEN_ACCOUNT.equals(bizType)) {
			typeText.setText(FormOptions.bizTypeNames.get(0));
			nextButton.setText(R.string.reg_next);

			// The transaction commits asynchronously, so the child's onCreateView and its loadData
			// run after the session form below has been set.
			currentFragment = new NPFormInOpenAcctFragment();
			showFragment(currentFragment);

			if (!isLockedType(modifyActivateType) || isClicked) {
				openAcctRequest = new SavingsForm();
				openAcctRequest.setTranType(bizType);
				openAcctRequest.setOrderId(orderId);
				FormSession.getInstance().setSavingsForm(openAcctRequest);
			}
		} else if (BIZ_TYPE_TRANSFER.equals(bizType)) {
			typeText.setText(FormOptions.bizTypeNames.get(1));
			nextButton.setText(R.string.submit);

			currentFragment = new NPFormInTransferFragment();
			showFragment(currentFragment);

			if (!isLockedType(modifyActivateType) || isClicked) {
				transferRequest = new TransferForm();
				transferRequest.setTranType(bizType);
				transferRequest.setOrderId(orderId);

				FormSession.getInstance().setTransferForm(transferRequest);
			}
		} else if (BIZ_TYPE_SIGN_SERVICE.equals(bizType)) {
			typeText.setText(FormOptions.bizTypeNames.get(2));
			nextButton.setText(R.string.reg_next);

			currentFragment = new NPFormInSignFragment();
			showFragment(currentFragment);

			if (!isLockedType(modifyActivateType) || isClicked) {
				signRequest = new ServiceForm();
				signRequest.setTranType(bizType);
				signRequest.setOrderId(orderId);

				FormSession.getInstance().setServiceForm(signRequest);
			}
		}
	}

	/** 是否回填已有的表单数据 */
	public static boolean isLockedType(String modifyActivateType) {
		// Returns true only for "1001" or "1002"; null or any other value gives false.
		// NPFormInOpenAcctFragment calls this to decide whether to run fillData.
		if (MODIFY_TYPE_NEVER.equals(modifyActivateType)
				|| MODIFY_TYPE_ONCE.equals(modifyActivateType)) {
			return true;
		}
		return false;
	}

	private void initData() {
		// Read before updateForType, because in locked mode no new transfer form is created, and
		// submit needs this session object to send.
		transferRequest = FormSession.getInstance().getTransferForm();
		Bundle bundle = getArguments();
		// Without arguments, bizType stays null, so updateForType shows no child and the type row
		// opens the list at index 0.
		if (bundle != null) {
			bizType = bundle
					.getString("BKEY_BIZ_TYPE");
			modifyActivateType = bundle
					.getString("BKEY_BIZ_TYPE_MODIFY_ACTIVATE");
			orderId = bundle.getString("BKEY_BIZ_TYPE_ORDERID");
			if (orderId == null)
				orderId = "";

			if (NPFormFragment.MODIFY_TYPE_NEVER
					.equals(modifyActivateType)) {
				arrowView.setVisibility(View.GONE);
			}

			// Finds the position of bizType in bizTypeCodes, so the type list opens with the
			// current type marked. If there is no match, typeIndex stays 0.
			for (int i = 0; i < FormOptions.bizTypeCodes.size(); i++) {
				if (bizType.equals(FormOptions.bizTypeCodes.get(i))) {
					typeIndex = i;
				}
			}
		}

		updateForType(false);
	}

	/**
	 * Each cast relies on currentFragment having been created for the same bizType, which
	 * updateForType ensures. Only the transfer branch shows a progress dialog and makes a network
	 * request; doSucess dismisses that dialog.
	 */
	private void submit() {
		if (BIZ_TYPE_OPEN_ACCOUNT.equals(bizType)) {
			NPFormInOpenAcctFragment formInOpenAcctFragment = (NPFormInOpenAcctFragment) currentFragment;
			if (formInOpenAcctFragment.validateForm()) {
				Bundle bundle = new Bundle();
				bundle.putString("BKEY_BIZ_TYPE", bizType);
				bundle.putString("BKEY_BIZ_TYPE_MODIFY_ACTIVATE",
						modifyActivateType);

				NPFormOpenBizFragment formOpenBizFragment = new NPFormOpenBizFragment();
				formOpenBizFragment.setArguments(bundle);
				addFragment(formOpenBizFragment);
			}

		} else if (BIZ_TYPE_TRANSFER.equals(bizType)) {
			NPFormInTransferFragment formInTransferFragment = (NPFormInTransferFragment) currentFragment;
			if (formInTransferFragment.saveForm()) {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				FormPageController pageController = new FormPageController(
						mActivity);
				pageController.submitTransferForm(this, transferRequest,
						modifyActivateType);
			}

		} else if (BIZ_TYPE_SIGN_SERVICE.equals(bizType)) {
			NPFormInSignFragment formInSignFragment = (NPFormInSignFragment) currentFragment;
			if (formInSignFragment.saveForm()) {
				Bundle bundle = new Bundle();
				bundle.putString("BKEY_BIZ_TYPE",
						bizType);
				bundle.putString("BKEY_BIZ_TYPE_MODIFY_ACTIVATE",
						modifyActivateType);

				NPFormOpenServFragment formOpenServFragment = new NPFormOpenServFragment();
				formOpenServFragment.setArguments(bundle);
				addFragment(formOpenServFragment);
			}
		}
	}

	/**
	 * Dismisses the progress dialog on every success callback. For the three listed interface
	 * names, it opens the success page with request code 120 and passes the result string, the
	 * interface name and the current identifiers. It always returns what the superclass returns.
	 */
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts190301"
				.equals(requestBankInterface)
				|| "ts190602"
						.equals(requestBankInterface)
				|| "ts190802"
						.equals(requestBankInterface)) {
			String data = response.getResult();
			NPFormSuccessFragment successFragment = new NPFormSuccessFragment();
			Bundle bundle = new Bundle();
			bundle.putString("KEY_METHOD", requestBankInterface);
			bundle.putString("KEY_DATA", data);
			bundle.putString("BKEY_BIZ_TYPE",
					bizType);
			bundle.putString("BKEY_BIZ_TYPE_MODIFY_ACTIVATE",
					modifyActivateType);
			bundle.putString("BKEY_BIZ_TYPE_ORDERID", orderId);
			successFragment.setArguments(bundle);

			addFragmentForResult(successFragment, 120);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * On RESULT_OK, code 1000 is the type list opened from onClick, and the chosen index switches
	 * the type with isClicked true. All other codes are sent to the child that matches the current
	 * bizType: 111–114 go to the open-account pickers, 121 to the transfer purpose, and 131 to the
	 * sign job.
	 */
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 1.业务类型选择
			int typeIndex = ((Intent) data).getIntExtra("BKEY_CHECKED", -1);
			if (1000 == requestCode) {
				this.typeIndex = typeIndex;
				bizType = FormOptions.bizTypeCodes.get(this.typeIndex);
				updateForType(true);

				// 2.开立账户
			} else if (BIZ_TYPE_OPEN_ACCOUNT.equals(bizType)) {
				// 职业
				if (111 == requestCode) {
					NPFormInOpenAcctFragment fragment = (NPFormInOpenAcctFragment) currentFragment;
					fragment.setJobIndex(typeIndex);

					// 代办人职业
				} else if (112 == requestCode) {
					NPFormInOpenAcctFragment fragment = (NPFormInOpenAcctFragment) currentFragment;
					fragment.setProxyJobIndex(typeIndex);

					// 代办关系
				} else if (113 == requestCode) {
					NPFormInOpenAcctFragment fragment = (NPFormInOpenAcctFragment) currentFragment;
					fragment.setProxyRelationIndex(typeIndex);

					// 代办人地址
				} else if (114 == requestCode) {
					NPFormInOpenAcctFragment fragment = (NPFormInOpenAcctFragment) currentFragment;
					fragment.setProxyAddressIndex(typeIndex);
				}

				// 3.转账
			} else if (BIZ_TYPE_TRANSFER.equals(bizType)) {
				if (121 == requestCode) {
					NPFormInTransferFragment fragment = (NPFormInTransferFragment) currentFragment;
					fragment.selectPurpose(typeIndex);

				}

				// 4.开服务
			} else if (BIZ_TYPE_SIGN_SERVICE.equals(bizType)) {
				// 职业
				if (131 == requestCode) {
					NPFormInSignFragment fragment = (NPFormInSignFragment) currentFragment;
					fragment.selectJob(typeIndex);
				}
			}

		} else {
			// 银行返回
			if (data != null && BIZ_TYPE_TRANSFER.equals(bizType)) {
				// Non-selection results are used only for requestCode 122 on the transfer form,
				// with the code and Intent passed as received.
				if (122 == requestCode) {
					NPFormInTransferFragment fragment = (NPFormInTransferFragment) currentFragment;
					fragment.onBankResult(resultCode, (Intent) data);
				}
			}
		}
	}

	/**
	 * The type row opens the picker unless the mode is MODIFY_TYPE_NEVER; MODIFY_TYPE_ONCE still
	 * allows one more choice, with code 1000 returned to onFragmentResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_type:
			if (!MODIFY_TYPE_NEVER.equals(modifyActivateType))
				BasePageController.addListFragment(this,
						getString(R.string.np_title_businesstype),
						FormOptions.bizTypeNames, typeIndex, 1000);
			break;

		case R.id.btn_next:
			submit();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_np_fill_form);
		addContentView(R.layout.np_fill_form_fragment);

		initViews();
		initData();
		return mMainView;
	}
}
