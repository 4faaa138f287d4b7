package com.nordalix.mybus.custombus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.nordalix.mybus.ClipImageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.FileUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.TXCloudCallBack;
import com.nordalix.mybus.utils.TXCloudUtil;
import java.text.DecimalFormat;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener, TXCloudCallBack {

	private BuyTicketActivityCustomBusNew mContext;

	private List<ConstantsEntity> constantsList;

	private ConstantsAdapter constantsAdapter;

	/**
	 * 旅客列表
	 */
	private ListView my_listview;

	private LayoutInflater inflate;

	String[] stationNames;

	private ViewHolder holder;

	String pendingMessage = null;

	private String passengerId;

	private DecimalFormat df;

	/**
	 * 旅客信息选择框
	 */
	private TextView tv_passenger;

	private double sumPric = 0;

	public Uri choosePhotoUri;

	private TXCloudUtil txCloudUtil;
	public Uri chooseFaceUri;

	private TextView tv_photohint;
	private ImageView img_userphoto;
	private TextView tv_vouchers;

	private TextView tv_facephotohint;
	private ImageView img_userfacephoto;

	private VouchersEntityCustombus vouchersEntity;


	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_phone;
		public ImageView img_del;
	}

	class ConstantsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list is backed by constantsList, which the delete handler below shrinks in
			// place.
			return constantsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflate.inflate(R.layout.item_showbuyticketpeople_custombus, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(constantsList.get(position).getContactsName());
			holder.tv_phone.setText(constantsList.get(position).getContacts());

			holder.img_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shared list is keyed by contact value and the local list by position, so
					// both are removed before the adapter is notified.
					CommomFunctionsForCustombus.constantsList.remove(constantsList.get(position).getContacts());
					constantsList.remove(position);
					constantsAdapter.notifyDataSetChanged();
					// The list height is recomputed from its children after each removal, and the
					// price follows the new list.
					CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(my_listview);
					refreshPrice();
				}
			});

			return convertView;
		}
	}

	private double discountPrice = 0;//折扣价
	private boolean isUseDiscount = false;//是否使用折扣
	private boolean isUseIntegral = false;//是否使用积分
	private double useIntegral = 0;//使用的积分


	private boolean voucherFlag = false;//使用代金券标志位
	private String voucherId = "";//代金券id
	private String voucherValue = "";//代金券金额
	private String voucherTicketPrice = "";//使用代金券以后车票的钱

	private int imageType=1;//上传图片的类型，1,代表上传的是人证照，2，代表上传的是人脸

	private View view_choosePhoto;

	private ImageView img_choosePhoto;

	private boolean ifFaceCanUse = false;
	private KcFaceUtil kcFaceUtil;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 1 reads its image from tempFile, not from the returned intent. Request 2 reads
		// it from data.getData(), and request 3 is the cropped result from ClipImageActivity.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				try {
					// Type 1 photos go through ClipImageActivity, which returns as request 3
					// before upload. Type 2 face photos are shown and sent straight to KcFaceUtil.
					if (imageType == 1) {
						Intent intent = new Intent();
						intent.setClass(BuyTicketActivityCustomBusNew.this, ClipImageActivity.class);
						intent.putExtra("type", 2);
						intent.setData(Uri.fromFile(tempFile));
						startActivityForResult(intent, 3);
					} else {
						tv_facephotohint.setVisibility(View.GONE);
						img_userfacephoto.setVisibility(View.VISIBLE);
						chooseFaceUri = Uri.fromFile(tempFile);
						Bitmap image = BitmapFactory.decodeFile(FileUtil.getRealFilePathFromUri(getApplicationContext(), Uri.fromFile(tempFile)));

						img_userfacephoto.setImageBitmap(image);

						if (view_choosePhoto.getVisibility() == View.VISIBLE) {
							img_choosePhoto.setImageBitmap(image);
						}

						kcFaceUtil = new KcFaceUtil();
						kcFaceUtil.sendFace(Uri.fromFile(tempFile), BuyTicketActivityCustomBusNew.this, HttpProcessor.userId);
						// The waiting dialog stays open until the "kcface" event arrives in
						// receiveEvent.
						displayWaitingDialog(false, "人脸验证中");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("tag", e.getMessage());
				}

			} else {
				imageUri = null;
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				try {
					imageUri = data.getData();
					if (imageUri == null) {
						// This early return also skips super.onActivityResult below.
						return;
					}
					if (imageType == 1) {
						Intent intent = new Intent();
						intent.setClass(BuyTicketActivityCustomBusNew.this, ClipImageActivity.class);
						intent.putExtra("type", 2);
						intent.setData(imageUri);
						startActivityForResult(intent, 3);
					} else {
						tv_facephotohint.setVisibility(View.GONE);
						img_userfacephoto.setVisibility(View.VISIBLE);

						Bitmap image = BitmapFactory.decodeFile(FileUtil.getRealFilePathFromUri(getApplicationContext(), imageUri));
						img_userfacephoto.setImageBitmap(image);
						chooseFaceUri = imageUri;

						if (view_choosePhoto.getVisibility() == View.VISIBLE) {
							img_choosePhoto.setImageBitmap(image);
						}

						kcFaceUtil = new KcFaceUtil();
						kcFaceUtil.sendFace(imageUri, BuyTicketActivityCustomBusNew.this, HttpProcessor.userId);
						displayWaitingDialog(false, "人脸验证中");
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.d("tag", e.getMessage());
				}
			} else {
				Log.i("liang", "失败");
			}
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				choosePhotoUri = data.getData();
				if (choosePhotoUri == null) {
					return;
				}
				txCloudUtil.uploadCompany(this, choosePhotoUri);
				tv_photohint.setVisibility(View.GONE);
				img_userphoto.setVisibility(View.VISIBLE);
				Bitmap image = BitmapFactory.decodeFile(FileUtil.getRealFilePathFromUri(getApplicationContext(), choosePhotoUri));
				img_userphoto.setImageBitmap(image);

				if (view_choosePhoto.getVisibility() == View.VISIBLE) {
					img_choosePhoto.setImageBitmap(image);
				}

			}
		} else if (requestCode == 10010) {
			if (resultCode == RESULT_OK) {
				vouchersEntity = (VouchersEntityCustombus) data.getSerializableExtra("vouchersEntity");
				// An empty voucher id means the user cleared the choice, so the flag is reset and
				// the full price is shown again.
				if (StringUtils.isEmpty(vouchersEntity.getVoucherId())) {
					tv_vouchers.setText("请选择代金券");
					voucherFlag = false;
					showAllPrice();
				} else {
					tv_vouchers.setText(vouchersEntity.getValue());

					voucherFlag = true;
					voucherId = vouchersEntity.getVoucherId();

					// isDiscount 1 bases the voucher on the discount price when used, 2 on the
					// points amount when used, otherwise on sumPric. Any other value leaves
					// voucherTicketPrice and voucherValue unchanged.
					if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {//支持优惠

						if (isUseDiscount) {
							// The voucher never takes the ticket below zero. With a price of 12
							// and a voucher of 15, voucherTicketPrice is "0.0" and voucherValue
							// becomes df.format(12), not 15.
							double discountTicketPrice = discountPrice - Double.parseDouble(vouchersEntity.getValue());
							if (discountTicketPrice > 0) {
								voucherTicketPrice = df.format(discountTicketPrice);
								voucherValue = vouchersEntity.getValue();
							} else {
								voucherTicketPrice = "0.0";
								voucherValue = "" + df.format(discountPrice);
							}
						} else {
							double price = sumPric - Double.parseDouble(vouchersEntity.getValue());
							if (price > 0) {
								voucherTicketPrice = df.format(price);
								voucherValue = vouchersEntity.getValue();
							} else {
								voucherTicketPrice = "0.0";
								voucherValue = "" + df.format(sumPric);
							}
						}

					} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {//支持积分

						if (isUseIntegral) {
							double price = useIntegral - Double.parseDouble(vouchersEntity.getValue());
							if (price > 0) {
								voucherTicketPrice = df.format(price);
								voucherValue = vouchersEntity.getValue();
							} else {
								voucherTicketPrice = "0.0";
								voucherValue = "" + df.format(useIntegral);
							}
						} else {
							double price = sumPric - Double.parseDouble(vouchersEntity.getValue());
							if (price > 0) {
								voucherTicketPrice = df.format(price);
								voucherValue = vouchersEntity.getValue();
							} else {
								voucherTicketPrice = "0.0";
								voucherValue = "" + df.format(sumPric);
							}
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// imageScale is static shared state, so it is cleared when this screen goes away.
		CommomFunctionsForCustombus.imageScale = "";
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEvent(MessageEvent messageEvent) {
		if (messageEvent.getMessage().equals("kcface")) {
			closeWaitingDialog();
			// Only code "0000" lets the face be used. Any other code clears ifFaceCanUse and shows
			// the description if it is not empty.
			if (messageEvent.getCode().equals("0000")) {
				showToast("验证成功");
				ifFaceCanUse = true;
			} else {
				ifFaceCanUse = false;
				if (!"".equals(messageEvent.getDesc())) {
					showToast(messageEvent.getDesc());
				}
			}
		} else if (messageEvent.getMessage().equals("BuyTicketActivityCustomBusNew")) {
			wxPayResult(messageEvent.getType());
		}else if ("x5_ccbPayResult".equals(messageEvent.getMessage())) {
			// A payment result opens the order screen with the result type and closes this one.
			Intent i = new Intent(mContext, OrderActivityCustomBusNew.class);
			i.putExtra("type", messageEvent.getType());
			mContext.startActivity(i);
			mContext.finish();
		}else if (messageEvent.getMessage().equals("custombusaddcontants")) {
			tv_passenger.setText(messageEvent.getDesc());
			// The event's code holds the selected passenger's id and its desc holds the text
			// shown.
			passengerId = messageEvent.getCode();
		}else if("custombusdeletecontants".equals(messageEvent.getMessage())) {
			// A deleted contact clears the selection only when it is the passenger currently
			// chosen.
			if(passengerId.equals(messageEvent.getCode())) {
				tv_passenger.setText("");
				passengerId = "";
			}
		}else if ("updateData".equals(messageEvent.getMessage())) {
			// Edits to other contacts do not change the shown passenger.
			if(passengerId.equals(messageEvent.getCode())) {
				tv_passenger.setText(messageEvent.getStr1());
			}
		}
	}

	private String getSignType() {
		// Builds sign_type="RSA" with the value in double quotes.
		String getSignType = "sign_type=" + "\"RSA\"";
		return getSignType;
	}

	@Override
	public void uploadFaild(String msg) {

	}

}
