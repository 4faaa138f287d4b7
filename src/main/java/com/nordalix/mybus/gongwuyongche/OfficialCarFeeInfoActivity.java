/*
 * Shows the fee breakdown of the order in the static CommonFunctionForOfficialCar.orderEntity,
 * which must be set before this screen starts. Distance and duration are shown as stored. Each
 * money string is parsed, divided by 100 and formatted with two decimals.
 */
package com.nordalix.mybus.gongwuyongche;

import android.os.Bundle;
import android.widget.TextView;

import com.nordalix.mybus.R;

import java.text.DecimalFormat;

/**
 * 费用
 */
public class OfficialCarFeeInfoActivity extends BaseActivityOfficialCar {

	/**
	 * 里程数
	 */
	private TextView tv_distance;
	/**
	 * 通行费
	 */
	private TextView tv_bridgefee;
	/**
	 * 停车费
	 */
	private TextView tv_parkingfee;
	/**
	 * 服务费
	 */
	private TextView tv_servicefee;
	/**
	 * 用时
	 */
	private TextView tv_time;
	/**
	 * 司机费用
	 */
	private TextView tv_fuwufei;
	/**
	 * 总计
	 */
	private TextView tv_zongji;
	/**
	 * 费用
	 */
	private TextView tv_fee;
	/**
	 * 元
	 */
	private TextView tv_yuan;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_officialcar_feeinfo);
		init();
		setTitle("费用详情");
		showOnlyExit();
	}
	
	public void init(){
		tv_distance = (TextView)findViewById(R.id.tv_distance);
		tv_distance.setText(CommonFunctionForOfficialCar.orderEntity.getDistance());
		tv_bridgefee = (TextView)findViewById(R.id.tv_bridgefee);
		// For example, "1250" becomes 12.5 and shows as "12.50", and "5" shows as "0.05"; a
		// non-numeric string makes Double.parseDouble throw NumberFormatException.
		Double bridgefee = Double.parseDouble(CommonFunctionForOfficialCar.orderEntity.getBridgeFee()) / 100.00;
		// The pattern keeps at least one integer digit and always two decimals, with no grouping
		// separators.
		DecimalFormat df=new DecimalFormat("#######0.00");
		tv_bridgefee.setText("" + df.format(bridgefee));
		tv_parkingfee = (TextView)findViewById(R.id.tv_parkingfee);
		Double parkingfee = Double.parseDouble(CommonFunctionForOfficialCar.orderEntity.getParkingFee()) / 100.00;
		tv_parkingfee.setText("" + df.format(parkingfee));
		tv_servicefee = (TextView)findViewById(R.id.tv_servicefee);
		Double servicefee =Double.parseDouble(CommonFunctionForOfficialCar.orderEntity.getServiceFee())/100.00;
		tv_servicefee.setText("" + df.format(servicefee));
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_time.setText(CommonFunctionForOfficialCar.orderEntity.getCostTime());
		tv_fuwufei = (TextView)findViewById(R.id.tv_fuwufei);
		Double driverFee =Double.parseDouble(CommonFunctionForOfficialCar.orderEntity.getDriverFee())/100.00;
		tv_fuwufei.setText("" + df.format(driverFee));
		tv_zongji = (TextView)findViewById(R.id.tv_zongji);
		tv_fee = (TextView)findViewById(R.id.tv_fee);
		Double fee =Double.parseDouble(CommonFunctionForOfficialCar.orderEntity.getTotalFee()) / 100.00;
		tv_fee.setText("" + df.format(fee));
		tv_yuan = (TextView)findViewById(R.id.tv_yuan);
		// Only the total row's label, amount and unit are drawn bold.
		tv_zongji.getPaint().setFakeBoldText(true);
		tv_fee.getPaint().setFakeBoldText(true);
		tv_yuan.getPaint().setFakeBoldText(true);
	}
	
}
