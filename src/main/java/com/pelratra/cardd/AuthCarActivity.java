/*
 * Lets the user attach a cropped photo to a car whose details arrive as Intent extras, then
 * submits those details with the photo to the server under transaction code "cl0007". Tapping the
 * photo area opens a dialog. It either picks an image from the gallery (request 1) or takes one
 * with the camera into takePhotoImage (request 2). Both results go through cropPhoto (request 3),
 * which writes the crop back to that same file. The request 3 result is then shown, re-saved as a
 * JPEG by setPicToView and Base64-encoded into image, which the auth button requires before
 * authcar sends the request built by getRequest.
 */
package com.pelratra.cardd;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DateUtil;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.FileUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.global.AppConstant;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.util.CommonUtils;
import com.pelratra.cardd.util.EncodingUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 认证车辆
 * 
 */
public class AuthCarActivity extends BaseActivity {

	Button bt_auth;

	ImageButton imageButton_back;

	/**
	 * Filled from Intent extras in onCreate and passed unchanged into AuthCarBody by getRequest.
	 */
	String insurance;
	String actionRemind;
	String examinedRemind;
	String insuranceRemind;

	String licenseNum;
	String brand;
	String vehicleType;
	String nick;
	/**
	 * Starts empty so the auth button refuses to submit until a crop result has been encoded into
	 * it.
	 */
	String image = "";
	String engineNum;

	String cityList;

	RelativeLayout rl_addphoto;
	ImageView imageView_photo;

	TextView tv_carnum;

	/**
	 * Server return code in the response head that counts as a successful submission.
	 */
	public static final String SUCCESS = "SYS000";
	/**
	 * Set by setPicToView to the JPEG it just wrote, then read straight away to build the Base64
	 * string.
	 */
	private String picPath;
	private Bitmap photo;
	/**
	 * Separator is appended so setPicToView can concatenate a file name directly onto this
	 * directory.
	 */
	private String path = FileUtil.getCacheDownloadDir(this) + File.separator;
	/**
	 * One fixed file shared by the camera output, the crop input and output, and the decode step,
	 * so each new photo overwrites the last.
	 */
	private String takePhotoImage = FileUtil.getImageDownloadDir(mContext) + "/authCar.jpg";
	String examined;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_authcar);
		imageButton_back = (ImageButton) findViewById(R.id.backButton);
		imageButton_back.setOnClickListener(this);
		imageView_photo = (ImageView) findViewById(R.id.img_photo);
		tv_carnum = (TextView) findViewById(R.id.tv_carnum);
		bt_auth = (Button) findViewById(R.id.bt_auth);
		bt_auth.setOnClickListener(this);
		// Every extra may be absent, in which case the field stays null and is sent as such.
		licenseNum = getIntent().getStringExtra("carnum");
		brand = getIntent().getStringExtra("carbrand");
		nick = getIntent().getStringExtra("carnote");
		examined = getIntent().getStringExtra("examined");
		insurance = getIntent().getStringExtra("insurance");
		examinedRemind = getIntent()
				.getStringExtra("isexaminedRemind");
		insuranceRemind = getIntent().getStringExtra(
				"isinsuranceRemind");
		actionRemind = getIntent().getStringExtra("isactionRemind");

		vehicleType = getIntent().getStringExtra("vehicleType");
		cityList = getIntent().getStringExtra("cityList");
		engineNum = getIntent().getStringExtra("engineNum");
		tv_carnum.setText(licenseNum);

		rl_addphoto = (RelativeLayout) findViewById(R.id.rl_addphoto);
		rl_addphoto.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {


			// Each of the dialog's two choices launches its activity and then cancels the dialog
			// itself.
			case R.id.rl_addphoto:
				final Dialog dialog = new Dialog(this, R.style.MyDialog);
				dialog.setContentView(R.layout.dialog_text);
				dialog.show();

				LinearLayout li_photo = (LinearLayout) dialog
						.findViewById(R.id.choice_one_layout);
				li_photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 执行Android获取图片
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						// Request code 1 is handled in onActivityResult by cropping the returned
						// content Uri.
						startActivityForResult(intent, 1);
						dialog.cancel();
					}
				});
				LinearLayout li_takephoto = (LinearLayout) dialog
						.findViewById(R.id.choice_two_layout);
				li_takephoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String status = Environment.getExternalStorageState();
						// The camera is only launched when external storage is mounted, because it
						// is told to write the full image into takePhotoImage; otherwise a toast
						// is shown.
						if (status.equals(Environment.MEDIA_MOUNTED)) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(takePhotoImage)));
							startActivityForResult(intent, 2);// 采用ForResult打开
						} else {
							Toast.makeText(getApplicationContext(),
									"存储卡不可用", Toast.LENGTH_LONG).show();
						}
						dialog.cancel();
					}
				});

				break;

			case R.id.bt_auth:// 认证车辆
				// The empty check on image is the only guard against submitting without a photo.
				if (image != null && !image.equals("")) {
					authcar();
				} else {
					ToastUtil.showToast(this, "请上传行驶证图片");
				}

				break;
			case R.id.backButton:
				Intent i = new Intent();
				// Result code 2 with an empty Intent lets the caller tell a back press apart from
				// the RESULT_OK sent after a successful submission.
				setResult(2, i);
				finish();
				break;

			default:
				break;
		}
	}

	// 认证车辆
	void authcar() {
		// The loading dialog is shown in onStart and removed in onFinish, so it is dismissed on
		// both success and failure.
		httpClient.post(getRequest("cl0007"), new MyHttpResponseHandler(this,
				true) {
			public void onStart() {
				super.onStart();
				showLoading("正在提交认证", false);
			}

			;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				DebugUtil.d("onSuccess");
				DebugUtil.d("responseString:" + responseString);

				try {
					// Only the response head is read; the parsed Result body is not used here.
					Gson json = new Gson();
					com.pelratra.cardd.http.Response<MyCarActivity.Result> responses = json
							.fromJson(
									responseString,
									new TypeToken<com.pelratra.cardd.http.Response<MyCarActivity.Result>>() {
									}.getType());
					// A null parse result is ignored, with no toast. Parse exceptions are caught
					// below and shown as a network error.
					if (responses != null) {
						// On success the screen closes with RESULT_OK; any other code shows the
						// server's message and keeps the screen open so the user can retry.
						if (responses.getHead().getRetCode().equals(SUCCESS)) {// 返回成功
							Intent i = new Intent();
							setResult(RESULT_OK, i);
							finish();
						} else {// 返回失败
							ToastUtil.showToast(AuthCarActivity.this, responses
									.getHead().getRetMsg());
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					ToastUtil.showToast(AppContext.getContext(),
							R.string.msg_err_httperr);
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString,
					Throwable throwable) {
				// Any HTTP failure shows the same generic network error toast as a parse
				// exception.
				ToastUtil.showToast(AppContext.getContext(),
						R.string.msg_err_httperr);
			}

			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}

		});
	}

	/**
	 * Only "cl0007" is recognised; a null or any other code returns null. The remark argument is
	 * always passed as an empty string and nick goes into the nodes field, so the argument order
	 * must match the AuthCarBody constructor.
	 */
	public Request<?> getRequest(String transCode) {
		if (transCode == null) {
			return null;
		}
		if (transCode.equals("cl0007")) {// 认证车辆
								return new Request<>(new ReqHead(
										transCode), new AuthCarBody(licenseNum,
										vehicleType, image, brand, "", examined,
										insurance, examinedRemind,
										insuranceRemind, actionRemind, nick, cityList,engineNum));
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results that are not RESULT_OK are ignored entirely, including the call to super, so a
		// cancelled pick, capture or crop leaves the current photo and image unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					// 执行Android自带的裁剪图片
					if (resultCode == RESULT_OK) {
						cropPhoto(data.getData());
					}
					break;
				case 2:
					if (resultCode == RESULT_OK) {
						// The camera wrote to takePhotoImage via EXTRA_OUTPUT, so the crop reads
						// from that file instead of from data.
						File temp = new File(takePhotoImage);
						cropPhoto(Uri.fromFile(temp));// 裁剪图片
					}
					break;
				case 3:
					if (data != null) {
						// The cropped bitmap is decoded from takePhotoImage rather than from data,
						// because cropPhoto asks for file output with return-data false.
						photo = CommonUtils.decodeUriAsBitmap(mContext, Uri.fromFile(new File(takePhotoImage)));
						if (photo != null) {
							imageView_photo.setVisibility(View.VISIBLE);
							imageView_photo.setImageBitmap(photo);
							// Must run before the encoding line: setPicToView sets picPath, and if
							// storage is not mounted picPath is not updated, so the previous value
							// is encoded.
							setPicToView(photo);
							String imageString = EncodingUtils.toBase64(FileUtil.getByteArrayFromSD(picPath));

							image = imageString;
							DebugUtil.d("(base64)imageString-->" + imageString);
						}
					}
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Requests a crop at the AppConstant aspect ratio, scaled to 440 by 300 pixels, written over
	 * takePhotoImage; the result comes back as request 3.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", AppConstant.Extra.CROP_WIDTH);
		intent.putExtra("aspectY", AppConstant.Extra.CROP_HEIGHT);
		intent.putExtra("output",
				Uri.fromFile(new File(takePhotoImage)));
		intent.putExtra("outputX", 440);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);

	}

	/**
	 * Writes the bitmap as a quality-100 JPEG named from the current time with second precision,
	 * for example 20240101093005.jpg, so two saves in the same second reuse one file.
	 */
	private void setPicToView(Bitmap mBitmap) {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			FileOutputStream b = null;
			File file = new File(path);
			// Creates the cache directory if it is missing, since FileOutputStream does not create
			// parent folders.
			file.mkdirs();// 创建文件夹
			picPath = path + DateUtil.getCurrentDate("yyyyMMddHHmmss")
					+ ".jpg";
			try {
				b = new FileOutputStream(picPath);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
			} catch (FileNotFoundException e) {
				// A failed open is only logged, leaving picPath pointing at a file that may not
				// exist.
				e.printStackTrace();
			} finally {
				// The stream is flushed and closed in finally so the JPEG is complete on disk
				// before the caller reads it back.
				if (b != null) {
					try {
						b.flush();
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 行车证提交接口
	 * 
	 */
	class AuthCarBody  extends BaseReqBody {
		/**
		 * Holder for the submitted car fields. Each field is set once by the constructor, and the
		 * getters and setters only read and replace them.
		 */
		String licenseNum;// 车牌号
		String vehicleType;// 车型
		String image;
		String brand;// 品牌
		String remark;// 备注
		String examined;// 下次验车
		String insurance;// 下次保险
		String examinedRemind;
		String insuranceRemind;
		String actionRemind;
		/**
		 * Receives the activity's nick value from getRequest.
		 */
		String nodes;
		String cityList;
		String engineNum;

		public AuthCarBody(String licenseNum, String vehicleType, String image,
				String brand, String remark, String examined,
				String insurance, String examinedRemind,
				String insuranceRemind, String actionRemind, String nodes,
				String cityList,String engineNum) {
			this.licenseNum = licenseNum;
			this.vehicleType = vehicleType;
			this.image = image;
			this.brand = brand;
			this.remark = remark;
			this.examined = examined;
			this.insurance = insurance;
			this.examinedRemind = examinedRemind;
			this.insuranceRemind = insuranceRemind;
			this.actionRemind = actionRemind;
			this.nodes = nodes;
			this.cityList = cityList;
			this.engineNum=engineNum;
		}

		public String getLicenseNum() {
			return licenseNum;
		}

		public void setLicenseNum(String licenseNum) {
			this.licenseNum = licenseNum;
		}

		public String getVehicleType() {
			return vehicleType;
		}

		public void setVehicleType(String vehicleType) {
			this.vehicleType = vehicleType;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getExamined() {
			return examined;
		}

		public void setExamined(String examined) {
			this.examined = examined;
		}

		public String getInsurance() {
			return insurance;
		}

		public void setInsurance(String insurance) {
			this.insurance = insurance;
		}

		public String getExaminedRemind() {
			return examinedRemind;
		}

		public void setExaminedRemind(String examinedRemind) {
			this.examinedRemind = examinedRemind;
		}

		public String getInsuranceRemind() {
			return insuranceRemind;
		}

		public void setInsuranceRemind(String insuranceRemind) {
			this.insuranceRemind = insuranceRemind;
		}

		public String getActionRemind() {
			return actionRemind;
		}

		public void setActionRemind(String actionRemind) {
			this.actionRemind = actionRemind;
		}

		public String getNodes() {
			return nodes;
		}

		public void setNodes(String nodes) {
			this.nodes = nodes;
		}

		public String getCityList() {
			return cityList;
		}

		public void setCityList(String cityList) {
			this.cityList = cityList;
		}

		public String getEngineNum() {
			return engineNum;
		}

		public void setEngineNum(String engineNum) {
			this.engineNum = engineNum;
		}
		
		
	}

}
