/*
 * Lets the user attach a photo of a driving licence to licence details passed in through the
 * Intent, then submits them for review. A dialog offers the gallery (request 1) or the camera
 * (request 2), and either result goes to cropPhoto, whose crop activity (request 3) writes a
 * 440x300 image to takePhotoImage. onActivityResult decodes that file, shows it, copies it through
 * setPicToView to a timestamped JPEG and stores the copy's Base64 text in image. The submit button
 * sends nothing until image is non-empty; authdriving then posts an AuthDrivingBody built from the
 * extras plus image and finishes with result 1 on success, while back finishes with result 2.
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
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.util.CommonUtils;
import com.pelratra.cardd.util.EncodingUtils;
import com.pelratra.cardd.util.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 驾驶证认证
 */
public class AuthDrivingLicenseActivity extends BaseActivity {
	ImageButton imageButton_back;
	ImageView imageView_photo;
	RelativeLayout rl_addphoto;
	Button bt_auth;
	/**
	 * Path of the timestamped copy written by setPicToView; it is reset to null before each save,
	 * so a save that writes nothing can't reread an earlier file.
	 */
	private String picPath;
	private Bitmap photo;
	/**
	 * Ends with the separator so setPicToView can append the file name directly.
	 */
	private String path = FileUtil.getCacheDownloadDir(this) + File.separator;
	/**
	 * One fixed file serves as the camera output, the crop input for camera shots and the crop
	 * output for both sources, so each new photo overwrites the last.
	 */
	private String takePhotoImage = FileUtil.getImageDownloadDir(mContext) + "/authCarLicense.jpg";
	/**
	 * Base64 of the saved JPEG; it stays null until a crop completes, and the submit button checks
	 * it before any request is sent.
	 */
	String image;

	String drivingNum;
	String fileNum;
	String remark;
	String isMine;
	String drivingAge;
	String firstLicDate;
	String nextLicDate;
	String isNotice;
	String isNotice_wz;
	TextView tv_licnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_authdrivinglicense);
		imageButton_back = (ImageButton) findViewById(R.id.backButton);
		imageButton_back.setOnClickListener(this);
		imageView_photo = (ImageView) findViewById(R.id.img_photo);

		bt_auth = (Button) findViewById(R.id.bt_auth);
		bt_auth.setOnClickListener(this);
		tv_licnum = (TextView) findViewById(R.id.tv_licnum);
		// Extra keys differ from field names: "note" fills remark, "drivingyear" fills drivingAge,
		// "licnotice" fills isNotice and "islicill" fills isNotice_wz. A missing extra leaves its
		// field null, and that null is passed on into the request.
		drivingNum = getIntent().getStringExtra("drivingnum");
		fileNum = getIntent().getStringExtra("filenum");
		remark = getIntent().getStringExtra("note");
		isMine = getIntent().getStringExtra("ismine");
		drivingAge = getIntent().getStringExtra("drivingyear");
		firstLicDate = getIntent().getStringExtra("firstlicdate");
		nextLicDate = getIntent().getStringExtra("nextlicdate");
		isNotice = getIntent().getStringExtra("licnotice");
		isNotice_wz = getIntent().getStringExtra("islicill");
		tv_licnum.setText(TextUtil.getHideDrivingLicence(drivingNum));
		rl_addphoto = (RelativeLayout) findViewById(R.id.rl_addphoto);
		rl_addphoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			// Result code 2 tells the caller the user left without submitting; a successful
			// submission returns 1 instead.
			this.setResult(2, new Intent());
			finish();
			break;
		case R.id.bt_auth:
			// Both null and the empty string count as no photo.
			if (image == null || image.equals("")) {
				ToastUtil.showToast(this, "请上传驾照图片");
			} else {
				authdriving();
			}
			break;
		case R.id.rl_addphoto:
			// Each choice starts its activity and then cancels the dialog, so the flow continues
			// in onActivityResult.
			final Dialog dialog = new Dialog(this, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_text);
			dialog.show();

			LinearLayout li_photo = (LinearLayout) dialog.findViewById(R.id.choice_one_layout);
			li_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 激活系统图库，选择一张图片
					Intent intent1 = new Intent(Intent.ACTION_PICK, null);// 打开手机图库
					intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent1, 1);
					dialog.cancel();
				}
			});
			LinearLayout li_takephoto = (LinearLayout) dialog.findViewById(R.id.choice_two_layout);
			li_takephoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The camera starts only with external storage mounted, because it writes
					// straight to takePhotoImage; otherwise a toast is shown and the dialog still
					// closes.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						// 下面这句指定调用相机拍照后的照片存储的路径
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(takePhotoImage)));
						startActivityForResult(intent, 2);
					} else {
						Toast.makeText(getApplicationContext(), "存储卡不可用", Toast.LENGTH_LONG).show();
					}

					dialog.cancel();
				}
			});

		}
	}

	/**
	 * A progress dialog that can't be cancelled stays up from onStart until onFinish, which runs
	 * after both success and failure.
	 */
	void authdriving() {
		httpClient.post(getRequest("jz0006"), new MyHttpResponseHandler(this, true) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在提交审核", false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				DebugUtil.d("onSuccess");
				DebugUtil.d("responseString:" + responseString);
				try {
					Gson gson = new Gson();
					// Only the success flag and the head message are used; the result payload is
					// not read.
					Response<MyDrivingLicenseActivity.Result> response = gson.fromJson(responseString,
							new TypeToken<Response<MyDrivingLicenseActivity.Result>>() {
							}.getType());
					// A null parse result or any parse exception is only printed or ignored: no
					// toast, and the screen stays open.
					if (response != null) {
						if (response.isSuccess()) {
							Intent i = new Intent();
							setResult(1, i);
							finish();
						} else {
							ToastUtil.showToast(AuthDrivingLicenseActivity.this, response.getHead().getRetMsg());
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {

				ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}
		});
	}

	/**
	 * Only the transcode "jz0006" is handled; null or any other value yields null. Fields are read
	 * at call time, so image must already hold the Base64 text.
	 */
	public Request<?> getRequest(String transcode) {
		if (transcode != null) {
			if (transcode.equals("jz0006")) {
				// Arguments are positional: remark comes before the two dates, and the two notice
				// flags come last.
				return new Request<AuthDrivingBody>(new ReqHead(transcode), new AuthDrivingBody(drivingNum, fileNum, image,
						isMine, drivingAge, remark, firstLicDate, nextLicDate, isNotice, isNotice_wz));
			}
		}
		return null;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip every case, and super is called only for successful ones.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					cropPhoto(data.getData());// 裁剪图片
				}
				break;

			case 2:
				if (resultCode == RESULT_OK) {
					// The camera file is both the crop's input and its output, so the crop
					// overwrites the original shot.
					File temp = new File(takePhotoImage);
					cropPhoto(Uri.fromFile(temp));// 裁剪图片
				}

				break;
			case 3:
				// The image is read from takePhotoImage rather than from data because cropPhoto
				// sets return-data to false; data only has to be non-null.
				if (data != null) {
					photo = CommonUtils.decodeUriAsBitmap(mContext, Uri.fromFile(new File(takePhotoImage)));
					if (photo != null) {
						imageView_photo.setVisibility(View.VISIBLE);
						imageView_photo.setImageBitmap(photo);
						// Cleared so that if setPicToView writes nothing, an older copy is not
						// read and uploaded.
						picPath = null;
						setPicToView(photo);// 保存在SD卡中
						// Reads picPath, which setPicToView only sets when external storage is
						// mounted; without it no file is read and image is left empty.
						byte[] fileByte = FileUtil.getByteArrayFromSD(picPath);
						String imageString = EncodingUtils.toBase64(fileByte);
						this.image = imageString;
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

	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", AppConstant.Extra.CROP_WIDTH);// 裁剪框比例
		intent.putExtra("aspectY", AppConstant.Extra.CROP_HEIGHT);
		intent.putExtra("output", Uri.fromFile(new File(takePhotoImage)));
		intent.putExtra("outputX", 440);// 输出图片大小
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param mBitmap
	 */
	private void setPicToView(Bitmap mBitmap) {
		// The name is the current time as 14 digits plus ".jpg", so two saves within the same
		// second share a name and the later one overwrites the earlier.
		String name = DateUtil.getCurrentDate("yyyyMMddHHmmss");
		// Without mounted storage nothing is written and picPath stays null.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileOutputStream b = null;
			File file = new File(path);
			file.mkdirs();// 创建文件夹
			picPath = path + name + ".jpg";
			try {
				b = new FileOutputStream(picPath);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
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
	 * Request body carrying the licence details and the Base64 image; two of its field names,
	 * licnotice and isLicIll, differ from the activity fields that fill them.
	 */
	class AuthDrivingBody extends BaseReqBody {
		String drivingNum;
		String fileNum;
		String image;
		String isMine;
		String drivingAge;
		String remark;
		String firstLicDate;
		String nextLicDate;
		String licnotice;
		String isLicIll;

		public AuthDrivingBody(String drivingnum, String fileNum, String image, String isMine, String drivingAge,
				String remark, String firstLicDate, String nextLicDate, String licnotice, String islicill) {
			super();
			this.drivingNum = drivingnum;
			this.fileNum = fileNum;
			this.image = image;
			this.isMine = isMine;
			this.drivingAge = drivingAge;
			this.remark = remark;
			this.firstLicDate = firstLicDate;
			this.nextLicDate = nextLicDate;
			this.licnotice = licnotice;
			this.isLicIll = islicill;
		}

		public String getDrivingNum() {
			return drivingNum;
		}

		public void setDrivingNum(String drivingnum) {
			this.drivingNum = drivingnum;
		}

		public String getFileNum() {
			return fileNum;
		}

		public void setFileNum(String fileNum) {
			this.fileNum = fileNum;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getIsMine() {
			return isMine;
		}

		public void setIsMine(String isMine) {
			this.isMine = isMine;
		}

		public String getDrivingAge() {
			return drivingAge;
		}

		public void setDrivingAge(String drivingAge) {
			this.drivingAge = drivingAge;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getFirstLicDate() {
			return firstLicDate;
		}

		public void setFirstLicDate(String firstLicDate) {
			this.firstLicDate = firstLicDate;
		}

		public String getNextLicDate() {
			return nextLicDate;
		}

		public void setNextLicDate(String nextLicDate) {
			this.nextLicDate = nextLicDate;
		}

		public String getLicnotice() {
			return licnotice;
		}

		public void setLicnotice(String licnotice) {
			this.licnotice = licnotice;
		}

		public String getIsLicIll() {
			return isLicIll;
		}

		public void setIsLicIll(String islicill) {
			this.isLicIll = islicill;
		}

	}
}
