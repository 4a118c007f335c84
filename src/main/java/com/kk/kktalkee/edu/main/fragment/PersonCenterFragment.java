/*
 * Builds the personal-center screen, showing the coin balance, avatar and account actions, with
 * two layouts picked by PadUtils.isTablet. Tablets switch between in-page panels for info,
 * password change, contact and recharge, and can pay by Alipay or WeChat. Phones open separate
 * activities instead. Network results arrive through listener objects registered on the
 * OkHttpClientManager singleton, and each posts a Message with a code in arg1 to the shared
 * handler, which updates views and the static UserInfoUtils and SchoolInfoUtils fields. Setup
 * order matters: onCreateView runs initView and then initDatas, and only tablets run
 * initModifyPasswordView.
 */
package com.kk.kktalkee.edu.main.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.CircleDisplayer;
import com.kk.kktalkee.edu.Utils.EmailUtils;
import com.kk.kktalkee.edu.Utils.OrderUtils;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.QQUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.StringUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.alipay.PayResult;
import com.kk.kktalkee.edu.bean.AlipayBean;
import com.kk.kktalkee.edu.bean.LiveListMsgBean;
import com.kk.kktalkee.edu.bean.UserInfoEntity;
import com.kk.kktalkee.edu.bean.WXParamsBean;
import com.kk.kktalkee.edu.bean.WXPayResultBean;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.listener.InfoListener;
import com.kk.kktalkee.edu.listener.ModifyPasswordListener;
import com.kk.kktalkee.edu.listener.UserCoinListener;
import com.kk.kktalkee.edu.listener.UserCompleteInfoListener;
import com.kk.kktalkee.edu.listener.WXParamsListener;
import com.kk.kktalkee.edu.login.view.LoginActivity;
import com.kk.kktalkee.edu.main.adapter.PersonCourseAdapter;
import com.kk.kktalkee.edu.main.view.AboutUsActivity;
import com.kk.kktalkee.edu.main.view.ModifyPasswordActivity;
import com.kk.kktalkee.edu.main.view.MyInfoActivity;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.kk.kktalkee.edu.manager.UserInfoInsertDbManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class PersonCenterFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private LinearLayout mInfoContainer, mOrderContainer, mContactContainer, mMyInfoContainer, mContactUsContainer, mModifyContainer, mContainer;
	private View mCurView;
	private TextView mContactTv, mOrderTv, mInfoTv, mCoin;
	private List<LiveListMsgBean.Data> mDataList;
	private PersonCourseAdapter mPersonCourseAdapter;
	private TextView mExit, mLoginTv, mRegisterTv, mPersonUserName, mPersonRealName, mPersonSchoolName, mPersonPhoneNumber, mPersonPeriodName, mPersonToStartSchool, mPersonClassName;
	private EditText mPersonEmail, mPersonQQ;
	private TextView mUserInfoOkTv, rechargeTv;
	private ImageView mModifyPwdImage;
	private ImageView mUserAvatar;
	private ImageView mCoinNextImage, mCoinRechargeImage;
	private TextView mUserRealName;
	private LinearLayout mAvatarll;
	private LinearLayout loginTvContainer, mModifyPwdContainer, mPhoneNumberContainer;
	private TextView mPhoneNumberTv, mModifyTv;
	private int mWidth;
	private String mError; //返回的错误信息
	private LinearLayout mCoinRechargeContainer;
	private EditText phoneEt, setPasswordEt, confirmPasswordEt, rechargeEt;
	private String modifyUserInfoError;
//------------alipay----wx
	private IWXAPI api;
	private ImageView wxImg;
	/**
	 * Chosen payment method, where true means Alipay. The two payment icons in onClick toggle it.
	 * Callback reads it to pick the bean type for the response, and the handler's arg1 77 branch
	 * also depends on it.
	 */
	private boolean selectAlipay = true;
	private ImageView	zhifubaoImg;
	/**
	 * The what value that marks the Alipay result message. Every other message comes from
	 * obtainMessage with what left at 0, so those are told apart by arg1 instead.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private AlipayBean.Data alipayData; // 支付宝数据
	private WXParamsBean.Data wxData;
	private WXPayResultBean.Data alipayResultData; //支付宝返回数据
		/**
		 * Central dispatcher for arg1 codes: 1 password changed, 66 start Alipay, 108 coin
		 * refreshed, 77 WeChat parameters ready, 222 info update failed, 333 info update
		 * succeeded, and 100 or 101 for course list results. Any other code falls to the final
		 * failure toast. For example, modifyFailed sends 2. The no-argument constructor binds the
		 * handler to the looper of the thread that creates the fragment.
		 */
		Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This switch handles only the Alipay result. The arg1 chain below still runs for
			// every message, including this one.
			switch (msg.what) {
			case SDK_PAY_FLAG: { //支付宝
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// Asks the server for the new balance, which comes back as arg1 108 and
					// updates the coin label.
					refresh();
				}
				break;
			}
			default:
				break;
			}

			// The Alipay result message is built with new Message(), so its arg1 is 0. It skips
			// every branch until the msg.what == SDK_PAY_FLAG check near the end.
			if (msg.arg1 == 1) {
				Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
				// Clears all three password fields after a confirmed change, so the old and new
				// passwords are not left on screen.
				phoneEt.setText("");
				setPasswordEt.setText("");
				confirmPasswordEt.setText("");
			} else if (msg.arg1 == 66) { // 支付宝支付
					// alipayData was filled by Callback before it sent 66. The pay result map is
					// posted back with what set to SDK_PAY_FLAG, so the switch above parses it on
					// the handler's thread.
					final Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(getActivity());
						Map<String, String> result = alipay.payV2(alipayData.data.response, true);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				};

				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} else if (msg.arg1 == 108) {
				// Despite its name, this label holds the coin balance followed by the currency
				// suffix, not a person's name.
				mUserRealName.setText(UserInfoUtils.coin + "学币");
			} else if (!selectAlipay && msg.arg1 == 77) { // 微信返回的参数
				// Each field is copied from the server's WeChat parameters. The api object exists
				// only on tablets, because initView creates it in the tablet branch.
				PayReq req = new PayReq(); // 请求参数，与服务器参数、类型、名字要对上
				req.appId = wxData.data.appid;
				req.prepayId = wxData.data.prepay_id;
				req.partnerId = wxData.data.mch_id;
				req.nonceStr = wxData.data.nonce_str;
				req.packageValue = wxData.data.package_name;
				req.sign = wxData.data.sign;
				req.timeStamp = wxData.data.timestamp;
				// The order number is kept in the static OrderUtils.orderno before the request is
				// handed to WeChat.
				OrderUtils.orderno = wxData.data.orderno;
				api.sendReq(req);
			} else if (msg.arg1 == 222) {
				Toast.makeText(getActivity(), modifyUserInfoError, Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == 333) {
				// Copies the edited QQ and email into the static user info before saving, so the
				// stored record matches what was just sent.
				UserInfoUtils.qq = mPersonQQ.getText().toString();
				UserInfoUtils.email = mPersonEmail.getText().toString();
				UserInfoInsertDbManager.instance().insertUserInfo("true");
				Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == 100) { //课程列表
			} else if (msg.arg1 == 101) { //课程列表
			} else if (msg.what == SDK_PAY_FLAG) {
			}  else {
				Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private DisplayImageOptions options;

	/**
	 * Receives payment parameters. The object is cast according to selectAlipay at the moment the
	 * response arrives, so the selected method must still match the one the request was made for.
	 */
	class Callback implements WXParamsListener {
		@Override
		public void reqSuccess(Object obj) {
			if (selectAlipay) {  // 支付宝
				alipayData = (AlipayBean.Data) obj;
				// The order string is saved before arg1 66 starts the pay thread, which reads
				// alipayData.data.response.
				OrderUtils.alipayOrderno = alipayData.data.response;
				Message msg = handler.obtainMessage();
				msg.arg1 = 66;
				handler.sendMessage(msg);
			} else {
				wxData = (WXParamsBean.Data) obj;
				Message msg = handler.obtainMessage();
				msg.arg1 = 77;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void reqFailed(Object errormsg) {
		}
	}

	/**
	 * Reacts only to OkHttpClientManager.MY_COURSE responses; other request codes are ignored. The
	 * list or error string is stored and then signalled with arg1 100 or 101.
	 */
	class InfoCallback implements InfoListener {
		@Override
		public void reqSuccess(int requestCode, Object obj) {
			if (requestCode == OkHttpClientManager.MY_COURSE) {
				mDataList = (List<LiveListMsgBean.Data>) obj;
				Message msg = handler.obtainMessage();
				msg.arg1 = 100;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void reqFailed(int requestCode, Object errormsg) {
			if (requestCode == OkHttpClientManager.MY_COURSE) {
				mError = (String) errormsg;
				Message msg = handler.obtainMessage();
				msg.arg1 = 101;
				handler.sendMessage(msg);
			}
		}
	}

	private InfoCallback mCallback;

	private boolean isFirstShow = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so mCurView from an earlier call is detached before it
		// is returned again.
		if (mCurView != null && mCurView.getParent() != null) {
			((ViewGroup) mCurView.getParent()).removeView(mCurView);
		}
		try {
			// Because a root is passed, inflate attaches the layout to mTopView and returns
			// mTopView itself. mCurView is therefore that container, and findViewById searches the
			// whole inflated tree.
			mCurView = inflater.inflate(R.layout.fragment__person_center, mTopView);
			LinearLayout mRootLinearLayout = (LinearLayout) mCurView.findViewById(R.id.root);
			// Phones get CustomScreenS adaptation here. Tablets get CustomScreen instead, inside
			// initModifyPasswordView.
			if (!PadUtils.isTablet(getActivity())) {
				CustomScreenS.screenAdaptation(getActivity(), R.id.root, mRootLinearLayout);
			}
			mWidth = ScreenUtils.getScreenWidth(getActivity());
			initView();
			// initDatas uses the views that initView finds, so this order is required.
			initDatas();
		} catch (Exception e) {
			// Any setup exception is only printed and mCurView is still returned, so the screen
			// may appear with some views or listeners not set.
			e.printStackTrace();
		}
		return mCurView;
	}

	/**
	 * Tablet-only. It finds the three password fields and wires the confirm container to
	 * modifyPassword.
	 */
	private void initModifyPasswordView() {
		LinearLayout mRootLinearLayout = (LinearLayout) mCurView.findViewById(R.id.root);
		CustomScreen.screenAdaptation(getActivity(), R.id.root, mRootLinearLayout);
		phoneEt = (EditText) mCurView.findViewById(R.id.phone_et);
		setPasswordEt = (EditText) mCurView.findViewById(R.id.set_password_et);
		confirmPasswordEt = (EditText) mCurView.findViewById(R.id.confirm_password_et);
		RelativeLayout confirmContainer = (RelativeLayout) mCurView.findViewById(R.id.confirm_container);
		confirmContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyPassword();
			}
		});
	}

	/**
	 * Checks run in order, and the first failing one shows its toast and stops. The old password
	 * is compared locally with UserInfoUtils.userPassword. For example, with stored "abc123", old
	 * "abc123" and new "abc123", the format check is passed but the old-equals-new check stops
	 * with a toast. A request is sent only if every check passes.
	 */
	private void modifyPassword() { // 修改密码
		String originalPassword = phoneEt.getText().toString();
		String setPassword = setPasswordEt.getText().toString();
		String confirmPassword = confirmPasswordEt.getText().toString();
		ModifyPasswordCallback callback = new ModifyPasswordCallback();
		// The listener is replaced on the shared singleton even when validation then fails, so any
		// earlier password listener is dropped.
		OkHttpClientManager.getInstance().setModifyPwdListener(callback);
		if (TextUtils.isEmpty(originalPassword)) {
			Toast.makeText(getActivity(), "原密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!originalPassword.equals(UserInfoUtils.userPassword)) {
			Toast.makeText(getActivity(), "原密码错误", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(setPassword)) {
			Toast.makeText(getActivity(), "新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isLetterDigit(setPassword)) {
			Toast.makeText(getActivity(), "密码格式错误（6-20位数字与字母组合）", Toast.LENGTH_SHORT).show();
		} else if (originalPassword.equals(setPassword)) {
			Toast.makeText(getActivity(), "原密码与新密码不能一致", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(confirmPassword)) {
			Toast.makeText(getActivity(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!setPassword.equals(confirmPassword)) {
			Toast.makeText(getActivity(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else {
			OkHttpClientManager.getInstance().modifyPassword(UserInfoUtils.userId, originalPassword, setPassword); //1、设置密码的回调 2、修改密码的网络请求 3、修改的回调
		}
	}

	/**
	 * On tablets, showing the fragment refills every info field from the static user and school
	 * data, so changes made elsewhere appear. The coin label is refreshed from UserInfoUtils.coin
	 * whether the fragment is being shown or hidden.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			if (PadUtils.isTablet(getActivity())) {
				if (!isFirstShow) {
					isFirstShow = true;
				}
				mPersonPhoneNumber.setText(UserInfoUtils.mobile);
				mPersonSchoolName.setText(SchoolInfoUtils.schoolName);
				mPersonRealName.setText(UserInfoUtils.realName);
				mPersonPeriodName.setText(UserInfoUtils.period_name);
				mPersonToStartSchool.setText(UserInfoUtils.year);
				mPersonEmail.setText(UserInfoUtils.email);
				mPersonQQ.setText(UserInfoUtils.qq);
				mPersonClassName.setText(UserInfoUtils.className);
				mPersonUserName.setText(UserInfoUtils.userLogin);
			}
		}
		mUserRealName.setText(UserInfoUtils.coin + "学币");
		super.onHiddenChanged(hidden);
	}

	/**
	 * The tablet branch wires the in-page panels, the payment choice and the WeChat API. The phone
	 * branch wires the login and modify-password rows. Fields from the other branch stay null, so
	 * code that touches them first checks PadUtils.isTablet, as onClick does.
	 */
	private void initView() {
		mInfoContainer = (LinearLayout) mCurView.findViewById(R.id.info_container);
		/*
		 订单
		 */
		mOrderContainer = (LinearLayout) mCurView.findViewById(R.id.order_container);
		// The order row is hidden on both layouts.
		mOrderContainer.setVisibility(View.GONE);
		if (!PadUtils.isTablet(getActivity())) {
			mInfoContainer.setVisibility(View.VISIBLE);
		}
		mContactContainer = (LinearLayout) mCurView.findViewById(R.id.contact_container);
		mContactTv = (TextView) mCurView.findViewById(R.id.contact_tv);
		mOrderTv = (TextView) mCurView.findViewById(R.id.order_tv);
		mInfoTv = (TextView) mCurView.findViewById(R.id.info_tv);
		if (PadUtils.isTablet(getActivity())) {
			/*
			修改密码
			 */
			initModifyPasswordView();
			/*
			 微信
			  */
			api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER");
			// Registering the app with WeChat comes before any PayReq is sent from the handler's
			// arg1 77 branch.
			api.registerApp("WX_APP_ID_PLACEHOLDER");
			wxImg = (ImageView) mCurView.findViewById(R.id.weixing_img);
			zhifubaoImg = (ImageView) mCurView.findViewById(R.id.zhifubao_img);
			rechargeTv = (TextView) mCurView.findViewById(R.id.ok_recharge_tv);
			rechargeEt = (EditText) mCurView.findViewById(R.id.recharge_total_et);
			wxImg.setOnClickListener(this);
			zhifubaoImg.setOnClickListener(this);
			rechargeTv.setOnClickListener(this);

			mMyInfoContainer = (LinearLayout) mCurView.findViewById(R.id.my_info_container);

			mPhoneNumberContainer = (LinearLayout) mCurView.findViewById(R.id.phone_number_container);

			mContactUsContainer = (LinearLayout) mCurView.findViewById(R.id.contact_us_c);

			mModifyContainer = (LinearLayout) mCurView.findViewById(R.id.modify_container);

			mCoinRechargeContainer = (LinearLayout) mCurView.findViewById(R.id.coin_recharge_container);

			mCoin = (TextView) mCurView.findViewById(R.id.coin);

			mPhoneNumberContainer.setOnClickListener(this);

			mPersonUserName = (TextView) mCurView.findViewById(R.id.person_user_name);

			mPersonRealName = (TextView) mCurView.findViewById(R.id.person_real_name);

			mPersonSchoolName = (TextView) mCurView.findViewById(R.id.person_school_name);
			mPersonPhoneNumber = (TextView) mCurView.findViewById(R.id.person_phone_number);
			mPersonPeriodName = (TextView) mCurView.findViewById(R.id.person_period_name);
			mPersonToStartSchool = (TextView) mCurView.findViewById(R.id.person_to_start_school);
			mPersonEmail = (EditText) mCurView.findViewById(R.id.person_email);
			mPersonQQ = (EditText) mCurView.findViewById(R.id.person_qq);
			mPersonClassName = (TextView) mCurView.findViewById(R.id.person_class_name);
			mUserInfoOkTv = (TextView) mCurView.findViewById(R.id.user_info_ok_tv);
			mUserInfoOkTv.setOnClickListener(this);
			// A hardware Enter key event is consumed, so its default action does not run.
			// Soft-keyboard actions have a null event and return false, so they keep the default
			// behaviour.
			mPersonQQ.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						return true;
					}
					return false;
				}
			});
			mPersonEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						return true;
					}
					return false;
				}
			});
		} else {
			loginTvContainer = (LinearLayout) mCurView.findViewById(R.id.login_tv_container);
			mLoginTv = (TextView) mCurView.findViewById(R.id.login_tv);
			mModifyPwdContainer = (LinearLayout) mCurView.findViewById(R.id.modify_pwd_container);
			mModifyTv = (TextView) mCurView.findViewById(R.id.modify_tv);
			mModifyPwdContainer.setOnClickListener(this);
			mLoginTv.setOnClickListener(this);
		}
		// These views exist in both layouts and are looked up after the branch.
		mModifyPwdImage = (ImageView) mCurView.findViewById(R.id.modify_pwd_img);

		mUserRealName = (TextView) mCurView.findViewById(R.id.name);
		mAvatarll = (LinearLayout) mCurView.findViewById(R.id.avatar_ll);
		mPhoneNumberTv = (TextView) mCurView.findViewById(R.id.phone_number_tv);
		mContainer = (LinearLayout) mCurView.findViewById(R.id.container);
		mUserAvatar = (ImageView) mCurView.findViewById(R.id.avatar);
		mExit = (TextView) mCurView.findViewById(R.id.exit);
		mExit.setOnClickListener(this);
		mOrderContainer.setOnClickListener(this);
		mContactContainer.setOnClickListener(this);
		mInfoContainer.setOnClickListener(this);
	}

	private AlertDialog exitDialog;

	/**
	 * Sets the title and builds the avatar image options: circle display, RGB_565, disk caching
	 * and the tab icon as placeholder for loading, an empty URI or failure. A userId of 0 means
	 * logged out.
	 */
	private void initDatas() {
		setTitle("个人中心");
		rightTitle.setVisibility(View.GONE);
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.showImageOnLoading(R.mipmap.tab_person_center_focus)
				.showImageForEmptyUri(R.mipmap.tab_person_center_focus)
				.showImageOnFail(R.mipmap.tab_person_center_focus).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleDisplayer()).build();
		// Logged in: show the avatar and coin balance, and enable the rows that need an account.
		if (UserInfoUtils.userId != 0) {
			mUserRealName.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(UserInfoUtils.userAvatar, mUserAvatar, options);
			mUserRealName.setText(UserInfoUtils.coin + "学币");
			if (!PadUtils.isTablet(getActivity())) {
				mLoginTv.setClickable(false);
				mLoginTv.setText("");
				mModifyPwdImage.setVisibility(View.VISIBLE);
				mModifyPwdContainer.setClickable(true);
				mModifyPwdContainer.setVisibility(View.VISIBLE);
			} else {
				mPhoneNumberContainer.setVisibility(View.VISIBLE);
			}
			mExit.setVisibility(View.VISIBLE);
		} else {
			mUserRealName.setVisibility(View.GONE);
			mLoginTv.setClickable(true);
			mModifyPwdContainer.setClickable(false);
			mModifyPwdImage.setVisibility(View.GONE);
			// Logged out: _exit resets the views and clears the cached user data.
			_exit();
		}
	}


	/**
	 * Stores the balance string in the static UserInfoUtils.coin before posting 108, because the
	 * handler reads the value from there. Failures are silent.
	 */
	class UserCoinCallback implements UserCoinListener {
		@Override
		public void reqSuccess(Object obj) {
			UserInfoUtils.coin = (String) obj;
			Message message = handler.obtainMessage();
			message.arg1 = 108;
			handler.sendMessage(message);
		}

		@Override
		public void reqFailed(Object obj) {
		}
	}

	/**
	 * Success posts 333. Failure stores the server's message first, because the handler's arg1 222
	 * branch toasts modifyUserInfoError.
	 */
	class ModifyUserInfoCallback implements UserCompleteInfoListener {
		@Override
		public void reqSuccess(Object obj) {
			Message message = handler.obtainMessage();
			message.arg1 = 333;
			handler.sendMessage(message);
		}

		@Override
		public void reqFailed(Object errormsg) {
			modifyUserInfoError = (String) errormsg;
			Message msg = handler.obtainMessage();
			msg.arg1 = 222;
			handler.sendMessage(msg);
		}
	}


	/**
	 * Success reads the new password from setPasswordEt when the callback runs and saves it to
	 * UserInfoUtils.userPassword, so the next local old-password check compares against it.
	 * Failure posts 2, which has no branch of its own and ends at the generic failure toast.
	 */
	class ModifyPasswordCallback implements ModifyPasswordListener { //设置密码的回调
		@Override
		public void modifySuccess() {
			UserInfoUtils.userPassword = setPasswordEt.getText().toString();
			Message message = handler.obtainMessage();
			message.arg1 = 1;
			handler.sendMessage(message);
		}

		@Override
		public void modifyFailed() {
			Message message = handler.obtainMessage();
			message.arg1 = 2;
			handler.sendMessage(message);
		}
	}

	/**
	 * 刷新学币
	 */
	public void refresh() {
		// A fresh listener is registered before each request, because the singleton holds only one
		// coin listener. The handler calls this after a successful Alipay payment.
		UserCoinCallback callback = new UserCoinCallback();
		OkHttpClientManager.getInstance().setUserCoinListener(callback);
		OkHttpClientManager.getInstance().getUserCoin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Swaps the focus images and sets selectAlipay, which later requests and responses
			// rely on.
			case R.id.zhifubao_img: {
				wxImg.setImageResource(R.drawable.pay_unfocus);
				zhifubaoImg.setImageResource(R.drawable.pay_focus);
				selectAlipay = true;
				break;
			}
			case R.id.weixing_img: {
				zhifubaoImg.setImageResource(R.drawable.pay_unfocus);
				wxImg.setImageResource(R.drawable.pay_focus);
				selectAlipay = false;
				break;
			}
			case R.id.order_container: //订单
				mInfoTv.setTextColor(Color.parseColor("#858585"));
				mOrderTv.setTextColor(Color.parseColor("#43bbff"));
				if (PadUtils.isTablet(getActivity())) {
					mPhoneNumberTv.setTextColor(Color.parseColor("#858585"));
					mCoinRechargeContainer.setVisibility(View.GONE);
					mMyInfoContainer.setVisibility(View.GONE);
					mModifyContainer.setVisibility(View.GONE);
					mContactUsContainer.setVisibility(View.GONE);
				} else {
					mModifyTv.setTextColor(Color.parseColor("#858585"));
				}
				mContactTv.setTextColor(Color.parseColor("#858585"));
				break;
			case R.id.info_container: //我的信息
				if (PadUtils.isTablet(getActivity())) {
					mPhoneNumberTv.setTextColor(Color.parseColor("#858585"));
					mCoinRechargeContainer.setVisibility(View.GONE);
					mMyInfoContainer.setVisibility(View.VISIBLE);
					mModifyContainer.setVisibility(View.GONE);
					mContactUsContainer.setVisibility(View.GONE);
					// Refills email and QQ from the static values, so unsaved edits are dropped
					// whenever the panel is reopened.
					mPersonEmail.setText(UserInfoUtils.email);
					mPersonQQ.setText(UserInfoUtils.qq);
				} else {
					startActivity(new Intent(getActivity(), MyInfoActivity.class));
					mModifyTv.setTextColor(Color.parseColor("#858585"));
				}
				mInfoTv.setTextColor(Color.parseColor("#43bbff"));
				mOrderTv.setTextColor(Color.parseColor("#858585"));
				mContactTv.setTextColor(Color.parseColor("#858585"));

				break;
			case R.id.user_info_ok_tv: //修改信息
				String email = mPersonEmail.getText().toString();
				String qq = mPersonQQ.getText().toString();
				// An empty QQ or email is allowed and skips its format check. Only non-empty
				// values must pass QQUtils or EmailUtils.
				if (!TextUtils.isEmpty(qq) && !QQUtils.isQQ(qq)) {
					Toast.makeText(getActivity(), "QQ格式错误(5-11位数字)", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!TextUtils.isEmpty(email) && !EmailUtils.isEmail(email)) {
					Toast.makeText(getActivity(), "邮箱格式错误", Toast.LENGTH_SHORT).show();
					return;
				}
				ModifyUserInfoCallback callback = new ModifyUserInfoCallback();  //修改个人信息callback
				// The callback is registered through setSchoolInfoListener before the request is
				// sent.
				OkHttpClientManager.getInstance().setSchoolInfoListener(callback);

				// The real name is sent unchanged from the static data. QQ and email come from the
				// edited fields.
				OkHttpClientManager.getInstance().modifyUserInfo(UserInfoUtils.realName,
						"",
						mPersonQQ.getText().toString(),
						mPersonEmail.getText().toString()
				);
				break;
			case R.id.phone_number_container: //修改密码
				mInfoTv.setTextColor(Color.parseColor("#858585"));
				mOrderTv.setTextColor(Color.parseColor("#858585"));
				if (PadUtils.isTablet(getActivity())) {
					mPhoneNumberTv.setTextColor(Color.parseColor("#43bbff"));
					mCoinRechargeContainer.setVisibility(View.GONE);
					mMyInfoContainer.setVisibility(View.GONE);
					mModifyContainer.setVisibility(View.VISIBLE);
					// Password fields are emptied each time the panel opens.
					phoneEt.setText("");
					setPasswordEt.setText("");
					confirmPasswordEt.setText("");
					mContactUsContainer.setVisibility(View.GONE);
				} else {
					mModifyTv.setTextColor(Color.parseColor("#858585"));
				}
				mContactTv.setTextColor(Color.parseColor("#858585"));

				break;
			case R.id.contact_container: //联系我们
				mInfoTv.setTextColor(Color.parseColor("#858585"));
				mOrderTv.setTextColor(Color.parseColor("#858585"));
				if (PadUtils.isTablet(getActivity())) {
					mPhoneNumberTv.setTextColor(Color.parseColor("#858585"));
					mCoinRechargeContainer.setVisibility(View.GONE);
					mMyInfoContainer.setVisibility(View.GONE);
					mModifyContainer.setVisibility(View.GONE);
					mContactUsContainer.setVisibility(View.VISIBLE);
				} else {
					mModifyTv.setTextColor(Color.parseColor("#858585"));
					startActivity(new Intent(getActivity(), AboutUsActivity.class));
				}
				mContactTv.setTextColor(Color.parseColor("#43bbff"));
				break;
			case R.id.modify_pwd_container: //修改密码
				if (!PadUtils.isTablet(getActivity())) {
					mInfoTv.setTextColor(Color.parseColor("#858585"));
					mOrderTv.setTextColor(Color.parseColor("#858585"));
					mContactTv.setTextColor(Color.parseColor("#858585"));
					mModifyTv.setTextColor(Color.parseColor("#43bbff"));
					startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
				}
				break;
			case R.id.login_tv:
				_toLoginActivity("登录");
				break;
			case R.id.exit: //退出登录
				// The dialog and its view are created once and reused. The button listeners below
				// are rebound on every click.
				if (exitView == null) {
					exitView = LayoutInflater.from(getActivity()).inflate(R.layout.exit, null);
					exitDialog = new AlertDialog.Builder(getActivity()).create();
					if (PadUtils.isTablet(getActivity())) {
						CustomScreen.screenAdaptation(getActivity(), R.id.root, exitView);
					} else {
						CustomScreenS.screenAdaptation(getActivity(), R.id.root, exitView);
					}

				}
				TextView ok = (TextView) exitView.findViewById(R.id.ok_tv);
				// Gives the dialog view a white background with corner radius 10.
				RadiusUtils.setRadius(exitView, Color.WHITE, 10);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// userId is set to 0 before the record is built, so the saved entity has
						// userId 0 and loginStatus "false", while the login credentials and school
						// details are kept. The port string is parsed, or 80 is used when it is
						// null. A non-numeric port string makes parseInt throw
						// NumberFormatException.
						SchoolInfoUtils.isLogin = false;
						exitDialog.dismiss();
						UserInfoUtils.userId = 0;
						UserInfoEntity entity = new UserInfoEntity();
						entity.loginStatus = "false";
						entity.oidUrl = SchoolInfoUtils.schoolUrl;
						entity.userName = UserInfoUtils.userName;
						entity.password = UserInfoUtils.userPassword;
						entity.schoolId = SchoolInfoUtils.schoolId;
						entity.oid = SchoolInfoUtils.oid;
						if (SchoolInfoUtils.port != null) {
							entity.port = Integer.parseInt(SchoolInfoUtils.port);
						} else {
							entity.port = 80;
						}
						entity.userLogin = UserInfoUtils.userLogin;
						entity.qq = UserInfoUtils.qq;
						entity.email = UserInfoUtils.email;
						entity.phoneNumber = UserInfoUtils.mobile;
						entity.schoolName = SchoolInfoUtils.schoolName;
						entity.realName = UserInfoUtils.realName;
						entity.toStartSchool = UserInfoUtils.year;
						entity.userId = UserInfoUtils.userId;
						entity.period = UserInfoUtils.period_id;
						entity.periodName = UserInfoUtils.period_name;
						entity.classId = UserInfoUtils.classId;
						entity.className = UserInfoUtils.className;
						entity.domain = SchoolInfoUtils.baseUrl;
						entity.name = SchoolInfoUtils.name;
						entity.oName = SchoolInfoUtils.oName;
						entity.coin = UserInfoUtils.coin;
						UserInfoDb.instance().insert(entity);
						// Tablets close the host activity and open LoginActivity. Phones stay on
						// this screen and reset the views through _exit.
						if (PadUtils.isTablet(getActivity())) {
							getActivity().finish();
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						} else {
							_exit();
						}
					}
				});
				TextView cancel = (TextView) exitView.findViewById(R.id.cancel_tv);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
					}
				});
				exitDialog.setCancelable(true);
				exitDialog.show();
				// The content is set after show(), because an AlertDialog builds its own layout
				// when first shown and would replace a view set earlier.
				exitDialog.getWindow().setContentView(exitView);
				WindowManager.LayoutParams params = exitDialog.getWindow().getAttributes();//获取对话框设置
				if (PadUtils.isTablet(getActivity())) {
					// Both sizes scale from screen width, and the multiplication comes before the
					// integer division. A 1920-wide tablet gives 601 by 301. A 1080-wide phone
					// gives 1080*401/720 = 601 by 1080*201/720 = 301.
					params.width = ScreenUtils.getScreenWidth(getActivity()) * 601 / 1920;
					params.height = ScreenUtils.getScreenWidth(getActivity()) * 301 / 1920;
				} else {
					params.width = ScreenUtils.getScreenWidth(getActivity()) * 401 / 720;
					params.height = ScreenUtils.getScreenWidth(getActivity()) * 201 / 720;
				}
				exitDialog.getWindow().setAttributes(params);
				// A transparent window background lets the rounded corners from RadiusUtils show.
				exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				break;
		}
	}

	private View exitView;

	/**
	 * Swipe-to-refresh does nothing here.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * Resets the logged-out look: placeholder avatar, cleared image disk and memory caches, empty
	 * avatar URL, and hidden account rows. UserInfoUtils.setNull then clears the static user data.
	 */
	private void _exit() {
		mUserAvatar.setImageResource(R.mipmap.tab_person_center_focus);
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		UserInfoUtils.userAvatar = "";
		mLoginTv.setText("登录");
		mUserRealName.setVisibility(View.GONE);
		mExit.setVisibility(View.GONE);
		mContactContainer.setVisibility(View.GONE);
		mModifyPwdContainer.setVisibility(View.GONE);
		mModifyPwdContainer.setClickable(false);
		mModifyPwdImage.setVisibility(View.GONE);
		mInfoContainer.setVisibility(View.GONE);
		mLoginTv.setClickable(true);
		UserInfoUtils.setNull();
		ImageLoader.getInstance().clearMemoryCache();
	}

	private void _toLoginActivity(String title) { // 从个人中心到登录时，没有返回已登录界面
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// The title travels to LoginActivity as the "login" extra.
		intent.putExtra("login", title);
		startActivity(intent);
		getActivity().finish();
	}
}
