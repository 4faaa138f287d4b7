package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.blankj.utilcode.util.CollectionUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.TXCloudCallBack;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener,TXCloudCallBack {

	private List<ConstantsEntity> constantsList;
	private Set<String> dataSet;
	private double price = 0.0;
	private double sumPric = 0.0;
	private double discountPrice=0.0;
	private double discountPriceDay=0.0;
	private DecimalFormat df;
	private List<DiscountEntityCustomBusNew> discountList=new ArrayList<DiscountEntityCustomBusNew>();
	private boolean isUseDiscount=false;
	private boolean isUseIntegral=false;
	private double useIntegral=0.0;
	private CheckBox cb_discount_day;
	private TextView tv_allprices,tv_vouchers,tv_integral;
	String[] stationNames;
	private boolean voucherFlag=false;
	private String voucherValue="";
	private String voucherTicketPrice="";
	private int ticketNum=1;
	private double value,ratio;
	private int integral,userIntegral;
	private String[] vouchersStr;
	private List<PaymentTypeEntity> paymentTypeEntityList;
	
	/**
	 * 刷新价格，当试用优惠价格的时候使用
	 */
	public void refreshPrice(){
		// Any nonzero discount mode takes this branch. Mode 0 only shows the plain total with
		// optional points; modes 1 to 3 are resolved again in showAllPrice.
		if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()!=0) {
			//不是直接计算优惠价格，经过优惠判断后计算优惠价格
			sumPric = new BigDecimal(Double.toString(price))
					.multiply(new BigDecimal(Double.toString(dataSet.size()))).doubleValue();
			// An empty constantsList leaves the total unscaled instead of zeroing it. Example:
			// price 5.0, 3 dates, 2 entries gives 30.0.
			if (constantsList.size()!=0) {
				sumPric*=constantsList.size();
			}
			//得到优惠新价格
			for (int i = 0; i <discountList.size() ; i++) {
				// The first tier whose day threshold the selected date count reaches wins, so the
				// order of discountList decides which rate applies. If no tier matches,
				// discountPrice keeps its previous value.
				if (dataSet.size()<discountList.get(i).getDiscountDays()) {
					continue;
				}else{
					discountPrice=new BigDecimal(Double.toString(price))
							.multiply(new BigDecimal(Double.toString(discountList.get(i).getDiscountRate()))).multiply(new BigDecimal(Double.toString(dataSet.size()))).doubleValue();
					if (constantsList.size()!=0) {
						discountPrice*=constantsList.size();
					}
					break;
				}
			}		
			if (isUseDiscount) {
				// Needs discountList to be non-empty here. A date count below the last tier's
				// threshold falls back to the undiscounted total.
				if (dataSet.size()<discountList.get(discountList.size()-1).getDiscountDays()) {
					discountPrice=sumPric ;
				}						
				// This text is replaced by showAllPrice, which also subtracts any voucher.
				tv_allprices.setText("¥"+df.format(discountPrice*ticketNum)+"元");
				showAllPrice();
				// Points can deduct at most ratio of the price. Example: price 20, ratio 0.1,
				// value 0.01 and 500 points gives 5 ≥ 2, so the price is 18. With 100 points, 1 <
				// 2, so the price is 19.
				if (isUseIntegral) {
					//使用积分优惠
					if (userIntegral*value>=discountPrice*ratio) {
						//用户积分可以全额抵扣
						useIntegral=discountPrice-ratio*discountPrice;
						//使用抵扣完成后的价格
						
					}else {
						useIntegral=discountPrice-userIntegral*value;
					}
					tv_allprices.setText("¥"+df.format(useIntegral*ticketNum)+"元");
					showAllPrice();
				}
				// Shows the deduction for a single ticket, independent of ticketNum and of whether
				// points are enabled.
				if (userIntegral*value>=discountPrice*ratio) {
					tv_integral.setText(""+ discountPrice*ratio);
				}else {
					tv_integral.setText(""+userIntegral*value);
				}
			}else {
				tv_allprices.setText("¥"+df.format(sumPric*ticketNum)+"元");
				showAllPrice();
				if (isUseIntegral) {
					//使用积分优惠
					if (userIntegral*value>=sumPric*ratio) {
						//用户积分可以全额抵扣
						useIntegral=sumPric-ratio*sumPric;
						//使用抵扣完成后的价格
						
					}else {
						// Same rule as the discount branch, applied to the undiscounted total.
						useIntegral=sumPric-userIntegral*value;
					}
					
					tv_allprices.setText("¥"+df.format(useIntegral*ticketNum)+"元");
					showAllPrice();
				}
				if (userIntegral*value>=sumPric*ratio) {
					tv_integral.setText(""+ sumPric*ratio);
				}else {
					tv_integral.setText(""+userIntegral*value);
				}
			}
		}else{
			//直接计算总价格
			sumPric = new BigDecimal(Double.toString(price))
					.multiply(new BigDecimal(Double.toString(dataSet.size()))).doubleValue();
			if (constantsList.size()!=0) {
				sumPric*=constantsList.size();
			}
			//显示总价格
			tv_allprices.setText("¥"+df.format(sumPric*ticketNum)+"元");
			showAllPrice();
			// Points are the only reduction when discounts are off.
			if (isUseIntegral) {
				//使用积分优惠
				if (userIntegral*value>=sumPric*ratio) {
					//用户积分可以全额抵扣
					useIntegral=sumPric- ratio*sumPric;
					//使用抵扣完成后的价格
					
				}else {
					useIntegral=sumPric-userIntegral*value;
				}
				tv_allprices.setText("¥"+df.format(useIntegral*ticketNum)+"元");
				showAllPrice();
			}
			if (userIntegral*value>=sumPric*ratio) {
				tv_integral.setText(""+ sumPric*ratio);
			}else {
				tv_integral.setText(""+userIntegral*value);
			}
		}
	}
	/**
	 * 获取用户积分
	 */
	private void getUserIntegral(){
		// The response is asynchronous. Until a reply with status 1 arrives, value, ratio and
		// userIntegral keep their earlier values, starting at 0, so any price computed before then
		// gets no points deduction.
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.GETUSERINTEGRAL);
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());// 城市代码
		params.put("integralId",CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIntegralId());// 积分类型ID
		
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.i("hck", "onFinish");
			}

			@Override
			public void onSuccess(int statuscode, Header[] headers, byte[] responseBody) {
				IntegralInfo result = parseJson(responseBody, IntegralInfo.class);
				if (result != null) {
					// Any other status leaves the previous points settings untouched.
					if (result.getStatus()==1) {
						integral=result.getIntegral();
						value=result.getValue();
						ratio=result.getRatio();
						userIntegral= result.getUserIntegral();
					}
				}
			}

		}); 
	}
	
	private void getInfoMessage(){
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.GETINFOMESSAGE);
		params.put("cityCode", CommonFunctions.CityCode);// 城市代码
		params.put("phone", HttpProcessor.getUserPhone());// 手机号
		params.put("noticeType", 1);// 消息类型
		params.put("monthType", "0");
		
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showToast("请求连接异常，请稍后重试...");
			}

			@Override
			public void onSuccess(int statuscode, Header[] headers, byte[] responseBody) {
				InfoMessageEntityCustomBus result = parseJson(responseBody, InfoMessageEntityCustomBus.class);
				closeWaitingDialog();
				if (result != null) {

					if (result.getStatus()==1) {
						// A non-empty notice is shown first with tag 2. Payment then continues in
						// onClickPositiveButton instead of here.
						if (!"".equals(result.getContent())) {
							// The server sends line breaks as a literal backslash-n, which is
							// turned into real newlines for the dialog.
							CommonFunctions.myDialog(BuyTicketActivityCustomBusNew.this,"购票须知",result.getContent().toString().replace("\\n", "\n"),null, "", "知道了", "",BuyTicketActivityCustomBusNew.this, false, 2, null,false);
						} else {
							if(CollectionUtils.isEmpty(paymentTypeEntityList)){
								showToast("暂无可用的支付方式");
								return;
							}
							// A single payment type skips the picker: "0" goes to getOrderZFB, "1"
							// to getOrderWX, "4" to getOrderPay(4). Any other single type does
							// nothing.
							if (paymentTypeEntityList.size()==1) {
								if ("0".equals(paymentTypeEntityList.get(0).getPayType())) {
									getOrderZFB();
								}else if ("1".equals(paymentTypeEntityList.get(0).getPayType())) {
									getOrderWX();
								}else if ("4".equals(paymentTypeEntityList.get(0).getPayType())) {
									getOrderPay(4);
								}
							}else {
								ArrayList<Integer> indexArray=new ArrayList<Integer>();
								List<Map<String, Object>> dataArray=CommonFunctions.getHashMapDataArrayFrmStrings(stationNames,indexArray,false);
								myListPopup = new MyListPopup(BuyTicketActivityCustomBusNew.this, BuyTicketActivityCustomBusNew.this, dataArray,
										"请选择支付方式", false, "", "", 1);
								// List type 9 tells the shared popup selection handler that this
								// pick is a payment method.
								currentSelectedListType=9;
								myListPopup.showAtLocation(findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								
							}

						}
					} else {
						if(CollectionUtils.isEmpty(paymentTypeEntityList)){
							showToast("暂无可用的支付方式");
							return;
						}
						if (paymentTypeEntityList.size()==1) {
							if ("0".equals(paymentTypeEntityList.get(0).getPayType())) {
								getOrderZFB();
							}else if ("1".equals(paymentTypeEntityList.get(0).getPayType())) {
								getOrderWX();
							}else if ("4".equals(paymentTypeEntityList.get(0).getPayType())) {
								getOrderPay(4);
							}
						}else {
							ArrayList<Integer> indexArray=new ArrayList<Integer>();
							List<Map<String, Object>> dataArray=CommonFunctions.getHashMapDataArrayFrmStrings(stationNames,indexArray,false);
							myListPopup = new MyListPopup(BuyTicketActivityCustomBusNew.this, BuyTicketActivityCustomBusNew.this, dataArray,
									"请选择支付方式", false, "", "", 1);
							currentSelectedListType=9;
							myListPopup.showAtLocation(findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							
						}
						
					}
				}
			}

		}); 
	}
	
	@Override
	public void onClickPositiveButton(boolean isMemoryChecked, boolean isCommitButton, int tag, Object customObject) {
		super.onClickPositiveButton(isMemoryChecked, isCommitButton, tag, customObject);
		// Tag 2 is the notice dialog opened in getInfoMessage. Its confirm button resumes the same
		// payment choice.
		if(tag==2){//知道了委托
			ArrayList<Integer> indexArray=new ArrayList<Integer>();
			List<Map<String, Object>> dataArray=CommonFunctions.getHashMapDataArrayFrmStrings(stationNames,indexArray,false);
			if(CollectionUtils.isEmpty(paymentTypeEntityList)){
				showToast("暂无可用的支付方式");
				return;
			}
			if (paymentTypeEntityList.size()==1) {
				if ("0".equals(paymentTypeEntityList.get(0).getPayType())) {
					getOrderZFB();
				}else if ("1".equals(paymentTypeEntityList.get(0).getPayType())) {
					getOrderWX();
				}else if ("4".equals(paymentTypeEntityList.get(0).getPayType())) {
					getOrderPay(4);
				}
			}else {
				myListPopup = new MyListPopup(this, this, dataArray,
						"请选择支付方式", false, "", "", 1);
				currentSelectedListType=9;
				myListPopup.showAtLocation(findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				
			}
			
			
		} 
			

	}
	
	
	
	private void getVouchers() {
		Intent intent = new Intent(this,SelectCouponActivity.class);
		// Request code 10010 must match the code checked when the coupon screen returns.
		startActivityForResult(intent, 10010);
	}

	@SuppressLint("WrongConstant")
	public void chooseVouchers(){
		if (vouchersStr==null||vouchersStr.length<=0) {
			showToast("没有可用代金券");
			return;
		}
		List<Integer> defaultSelect=new ArrayList<Integer>();
		defaultSelect.clear();
		List<Map<String, Object>> dataArray=getHashMapDataArrayFrmStrings(vouchersStr, defaultSelect, false);
		// List type 11 marks the popup selection as a voucher choice.
		currentSelectedListType=11;
		MyListPopup_Custombus voucherPopup = new MyListPopup_Custombus(this, this,
				dataArray, "选择代金券", false, "", "",3);
		voucherPopup.showAtLocation(findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}
	/**
	 * 重新计算价格并显示
	 */
	public void showAllPrice(){
		// Records the payable amount after the voucher in voucherTicketPrice and voucherValue
		// before the displayed total is updated.
		if (voucherFlag) {
			if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==1) {
				if (isUseDiscount) {
					setDiscountPrice(discountPrice);
				}else {
					setDiscountPrice(sumPric);
				}
			}else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==2) {
				if (isUseIntegral) {
					setDiscountPrice(useIntegral);
				}else {
					setDiscountPrice(sumPric);
				}
			}else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==3) {
				if (cb_discount_day.isChecked()) {
					setDiscountPrice(discountPriceDay*ticketNum);
				}else {
					setDiscountPrice(sumPric);
				}
			}
			
		}
		
		// Modes other than 1 to 3 leave tv_allprices as the caller set it.
		if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==1) {
			if (isUseDiscount) {
				setAllPrices(discountPrice*ticketNum);
			}else {
				setAllPrices(sumPric*ticketNum);
			}
		}else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==2) {
			
			if (isUseIntegral) {
				setAllPrices(useIntegral*ticketNum);
			}else {
				setAllPrices(sumPric*ticketNum);
			}
		}else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==3) {
			if (cb_discount_day.isChecked()) {
				setAllPrices(discountPriceDay*ticketNum);
			}else{
				setAllPrices(sumPric*ticketNum);
			}
		}
		
	}

	
	
	private void setAllPrices(double price){
		if (voucherFlag) {
			// tv_vouchers must hold a plain number whenever voucherFlag is set, or parseDouble
			// throws. The total never goes below 0.00.
			if (price-Double.parseDouble(tv_vouchers.getText().toString())>0) {
				tv_allprices.setText("¥"+df.format(price-Double.parseDouble(tv_vouchers.getText().toString()))+"元");
			}else {
				tv_allprices.setText("¥0.00"+"元");
			}
			
		}else {
			tv_allprices.setText("¥"+df.format(price)+"元");
		}
	}
	
	
	private void setDiscountPrice(Double price){
		// When the voucher covers the whole price, only the part actually used is recorded.
		// Example: price 8 and voucher 10 give ticket price "0.0" and a voucher value of 8.
		if (price-Double.parseDouble(tv_vouchers.getText().toString())>0) {
			voucherTicketPrice=df.format(price-Double.parseDouble(tv_vouchers.getText().toString()));
			voucherValue=tv_vouchers.getText().toString();
		}else {
			voucherTicketPrice="0.0";
			voucherValue=""+df.format(price);
		}
	}
	
	/**
	 * 判断手机的sd卡是否可用
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 is the camera permission. The photo is taken only if the first permission
		// was granted.
		if (requestCode == 1) {
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				cameraPhone("jpg", 1);
			} else {
				showToast(getResources().getString(R.string.need_open_camera_permission));
			}
		}
		
	}

}
