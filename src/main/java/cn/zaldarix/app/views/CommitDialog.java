/*
 * Shows a confirmation dialog that summarizes a car rental booking from a CommitDialogBean and
 * passes the two button taps to a registered listener. The constructor inflates the layout once
 * and looks up its views. Each showDialog call cancels the previous dialog, detaches the reused
 * view from its old parent, fills the view through setData and then shows a new Dialog.
 * setClickListener must be called before either button is tapped, because onClick calls the
 * listener directly.
 */
package cn.zaldarix.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CommitDialogBean;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;

/**
 * 提交订单显示订单信息
 *
 */
public class CommitDialog implements View.OnClickListener {

	/**
	 * Used both to inflate the layout and to build each new Dialog in showDialog.
	 */
	private Context context;

	/**
	 * Stays null until setClickListener is called.
	 */
	private ClickListenerInterface clickListener;
	private boolean isCancelable;
	/**
	 * Holds the most recent dialog so that closeDialog and the next showDialog can reach it;
	 * showDialog replaces it on every call.
	 */
	private Dialog mDialog;

	/**
	 * Inflated once in init and reused as the content of every dialog that showDialog creates.
	 */
	private View commitDialogView;

	private TextView commit_car_name;
	private TextView tag_tv;
	private TextView commit_total_time;
	private TextView commit_take_car_name;
	private TextView commit_return_car_name;
	private TextView commit_take_car_address;
	private TextView commit_return_car_address;
	private TextView in_take_car_address_tv;
	private TextView in_return_car_address_tv;
	private TextView really_balance_price;
	private TextView bt_cancle;
	private TextView bt_ok;

	/**
	 * 初始化DIALOG
	 *
	 * @param mContext
	 * @param isCancelable
	 *            true可取消，false不可取消
	 */
	public CommitDialog(Context mContext, boolean isCancelable) {
		this.context = mContext;
		this.isCancelable = isCancelable;
		// Runs in the constructor so every TextView exists before setData or showDialog touches
		// it.
		init();
	}

	private void init() {
		// 初始化整个dialog的布局
		commitDialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_commit_reserve, null);

		// 初始化界面内容
		commit_car_name = (TextView) commitDialogView
				.findViewById(R.id.commit_car_name);// 车型名字
		tag_tv = (TextView) commitDialogView.findViewById(R.id.tag_tv);// 备注
		commit_total_time = (TextView) commitDialogView
				.findViewById(R.id.commit_total_time);// 时间
		commit_take_car_name = (TextView) commitDialogView
				.findViewById(R.id.commit_take_car_name);// 取车
		commit_return_car_name = (TextView) commitDialogView
				.findViewById(R.id.commit_return_car_name);// 还车
		commit_take_car_address = (TextView) commitDialogView
				.findViewById(R.id.commit_take_car_address);// 取车门店
		commit_return_car_address = (TextView) commitDialogView
				.findViewById(R.id.commit_return_car_address);// 还车门店
		in_take_car_address_tv = (TextView) commitDialogView
				.findViewById(R.id.in_take_car_address_tv);// 设置取车点门店
		in_return_car_address_tv = (TextView) commitDialogView
				.findViewById(R.id.in_return_car_address_tv);// 设置还车点门店

		really_balance_price = (TextView) commitDialogView
				.findViewById(R.id.really_balance_price);// 概算余额
		// 初始化按钮
		bt_cancle = (TextView) commitDialogView.findViewById(R.id.bt_cancle);
		bt_ok = (TextView) commitDialogView.findViewById(R.id.bt_ok);
		// Both buttons share this object as their listener, and onClick tells them apart by view
		// id.
		bt_cancle.setOnClickListener(this);// 要去继续预订
		bt_ok.setOnClickListener(this);// 现在预订
	}

	/**
	 * 展示dialog界面
	 */
	public void showDialog(CommitDialogBean commitDialogBean) {
		try {
			// Cancels any dialog still open so only one is shown at a time; exceptions are printed
			// and swallowed so a new dialog still opens.
			if (mDialog != null) {
				mDialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 初始化数据
		ViewGroup parent = (ViewGroup) commitDialogView.getParent();
		// The reused view may still be attached to the previous dialog's content container, and a
		// view that has a parent cannot become another dialog's content, so it is detached first.
		if (parent != null) {
			parent.removeAllViews(); // 把子项移除
		}
		setData(commitDialogBean);
		// A fresh Dialog is built on every call, and its cancelable flag comes from the
		// constructor argument.
		mDialog = new Dialog(context, R.style.dialog_background_dimEnabled);
		mDialog.setCancelable(isCancelable);
		mDialog.setContentView(commitDialogView);
		mDialog.show();
	}

	/**
	 * 初始化数据
	 */
	public void setData(CommitDialogBean commitDialogBean) {
		/*
		 * 以下为数据判断规定
		 * 1.车型名，没有就展示未知
		 * 2.如果车牌号不为空就展示
		 * 3.取车门店展示
		 * 4.还车门店展示
		 *  5.时长
		 */
		if (!StrUtil.isEmpty(commitDialogBean.getCarName())) {
			// When a license is present it is masked with MyApplication.hiddenLicense and appended
			// after four spaces; without one, the car name ends in four trailing spaces.
			String licensePlate = "";
			if (!StrUtil.isEmpty(commitDialogBean.getLicense())) {
				licensePlate = commitDialogBean.getLicense();
				licensePlate = MyApplication.hiddenLicense(licensePlate);
			}
			String carName = commitDialogBean.getCarName() + "    "
					+ licensePlate;
			commit_car_name.setText(carName);
		} else {
			commit_car_name.setText("未知");
		}
		if (!StrUtil.isEmpty(commitDialogBean.getPickCarStationName())) {
			commit_take_car_address.setText(commitDialogBean
					.getPickCarStationName());
		} else {
			commit_take_car_address.setText("未知");
		}
		if (!StrUtil.isEmpty(commitDialogBean.getReturnCarAddress())) {
			commit_return_car_address.setText(commitDialogBean
					.getReturnCarAddress());
		} else {
			commit_return_car_address.setText("未知");
		}
		// A comboId of "1" shows the no-renewal note and "2" hides the note; any other value,
		// including null, shows the note about settling by actual usage time.
		if ("1".equals(commitDialogBean.getComboId())) {
			tag_tv.setVisibility(View.VISIBLE);
			tag_tv.setText("注:不可续租，提前还车不退还未使用费用");
		} else if ("2".equals(commitDialogBean.getComboId())) {
			tag_tv.setVisibility(View.GONE);
		} else {// 3情况下的展示
			tag_tv.setVisibility(View.VISIBLE);
			tag_tv.setText("注:订单结束时将根据实际使用时长进行结算");
		}
		// Both times are parsed with the pattern yyyy-MM-dd HH:mm and the difference uses the unit
		// flag "D"; the two labels below reformat the same strings to MM-dd HH:mm, which drops the
		// year.
		String timeStr = DateUtils.dateDiff(commitDialogBean.getTakeCarTime(),
				commitDialogBean.getReturnCarTime(), "yyyy-MM-dd HH:mm", "D");
		commit_total_time.setText(timeStr);
		commit_take_car_name.setText(TimeUtils.changeDateFormat(
				commitDialogBean.getTakeCarTime(), "yyyy-MM-dd HH:mm",
				"MM-dd HH:mm"));
		commit_return_car_name.setText(TimeUtils.changeDateFormat(
				commitDialogBean.getReturnCarTime(), "yyyy-MM-dd HH:mm",
				"MM-dd HH:mm"));
		// 判断是不是自助租车，并展示
		String inTaskCarTask = "1".equals(commitDialogBean.getRentType()) ? "取车网点："
				: "取车门店：";
		// A rentType of "1" switches both the pick-up and return labels to the 网点 wording; every
		// other value, null included, uses the 门店 wording.
		in_take_car_address_tv.setText(inTaskCarTask);
		inTaskCarTask = "1".equals(commitDialogBean.getRentType()) ? "还车网点："
				: "还车门店：";
		in_return_car_address_tv.setText(inTaskCarTask);
		// The total is appended after the currency sign exactly as the bean returns it, with no
		// formatting.
		really_balance_price.setText("¥" + commitDialogBean.getRealTotal());
	}

	/**
	 * 关闭dialog
	 */
	public void closeDialog() {
		// Does nothing if showDialog has never run; the reference is kept after dismiss.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public void setClickListener(ClickListenerInterface clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		// Only bt_cancle and bt_ok have this object as their listener, so the default branch is
		// never reached from this class's own views.
		switch (v.getId()) {
		case R.id.bt_cancle:
			clickListener.doCancel(); // 取消
			break;
		case R.id.bt_ok:
			clickListener.doConfirm(); // 确定
			break;
		default:
			break;
		}

	}

	// 按钮点击后的回调接口
	public interface ClickListenerInterface {

		void doCancel();

		void doConfirm();
	}
}
