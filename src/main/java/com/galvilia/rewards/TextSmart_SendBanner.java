/*
 * Lets the user pick a picture from the camera or gallery into an ImageView and send it, with a
 * subject, as a "Banner" message. Browse opens a two-button dialog whose choices start activities
 * for result, and onActivityResult shows the picked image. Upload waits 2 seconds on the main
 * thread. It then turns the ImageView's bitmap into a 200-pixel-wide Base64 PNG through
 * imageToString and resizeImage, and passes it to TextSmart_TextReply.SendMesssges with
 * TextSmart_RewardLogin.EstdeviceID as sender. The static TextSmart_AdminLogin.bannerCheck flag
 * picks reply mode (false) or new-offer mode (true), which decides the subject prefill, the
 * recipient and the success toast.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvilia.everyonetexts.Base64;
import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;

import java.io.ByteArrayOutputStream;

public class TextSmart_SendBanner extends Activity implements
		View.OnClickListener {

	private Button back;
	private Button upload;
	private Button browse;
	private ImageView uploadedImage;
	private EditText subject;
	private Bitmap bmap = null;

	/**
	 * Request codes that tell onActivityResult which picker answered.
	 */
	protected static final int SELECT_PICTURE = 0;

	protected static final int CAMERA_ACTIVITY = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.upload_banner);
		upload = (Button) findViewById(R.id.uploadPic);
		upload.setOnClickListener(this);
		browse = (Button) findViewById(R.id.browsePhoto);
		browse.setOnClickListener(this);
		back = (Button) findViewById(R.id.homeBack);
		back.setOnClickListener(this);
		uploadedImage = (ImageView) findViewById(R.id.uploadedImage);
		subject = (EditText) findViewById(R.id.discription);
		// In reply mode the subject starts as the subject of the banner chosen in
		// TextSmart_DisplayBannerList.
		if(!TextSmart_AdminLogin.bannerCheck){
			subject.setText(TextSmart_DisplayBannerList.msgSubject);
		}

	}

	public void onClick(View display) {

		if (display == back) {
			finish();

		}
		if (display == upload) {
			// Only the subject is checked. If the ImageView holds no drawable, or one that is not
			// a BitmapDrawable, the next statement throws inside the try; the exception is
			// printed, no toast shows, and the dialog is still dismissed.
			if (subject.getText().toString().trim().length() > 0) {
				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog
						.setMessage("Please wait...................");
				progressDialog.show();

				new Handler().postDelayed(new Runnable() {
					public void run() {
					
						try {
						String image = imageToString(((BitmapDrawable) uploadedImage
								.getDrawable()).getBitmap());
				
							String deviceID;
							String ToastMessage = "Offer has sent successfully!";
							if(!TextSmart_AdminLogin.bannerCheck){
								deviceID = TextSmart_DisplayBannerList.senderDevcie;
								 ToastMessage = "Message Deliver successfully!";
								 // This is set before the send, so the list's colour flag is
								 // "true" even when the server does not answer "true".
								 TextSmart_DisplayBannerList.SetColorcheck= "true";
							}
							else{
								deviceID = TextSmart_Notification.getIndex();   
								
								// Overwrites the shared store ID before it is read as the EStoreId
								// argument below.
								if(TextSmart_AdminLogin.userStoreCheck){
									TextSmart_GetEstablish.EstablishMentId = TextSmart_Notification.GetEstablishmentId(); 
								}
							}
						
							// The Base64 image travels in the Message argument and the subject in
							// MsgSubject.
							String response = TextSmart_TextReply.SendMesssges(TextSmart_RewardLogin.EstdeviceID,
									deviceID, "Banner", image,
									subject.getText().toString(),
									TextSmart_AdminLogin.messageStatus,
									TextSmart_DsiplayBanner.msgID,TextSmart_GetEstablish.EstablishMentId);
							
							// SendMesssges lowercases its result, so a "True" reply also counts as
							// success.
							if (response.trim().compareTo("true") == 0) {
								Toast.makeText(getApplicationContext(),
										ToastMessage,
										Toast.LENGTH_LONG).show();
								finish();

							} else {
								Toast.makeText(getApplicationContext(),
										"Server Error! Please try again.",
										Toast.LENGTH_LONG).show();

							}
							Log.e("Response  ==== ", response);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// This sits outside the try, so the dialog is also dismissed after a
						// failed send or a thrown exception.
						progressDialog.dismiss();
					}
				}, 2000);
			} else {
				Toast.makeText(getApplicationContext(),
						"Message field cannot be left empty!",
						Toast.LENGTH_LONG).show();

			}
		}
		if (display == browse) {

			final Dialog mDialog = new Dialog(this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final View layout = getLayoutInflater().inflate(
					R.layout.alertcamera, null);
			mDialog.setContentView(layout);
			mDialog.setTitle("Select an option");
			Button btnCamera = (Button) layout.findViewById(R.id.btnCamera);
			Button btnGallery = (Button) layout.findViewById(R.id.btnGallery);

			btnCamera.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDialog.dismiss();
					Intent mIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI
									.toString());
					startActivityForResult(mIntent, CAMERA_ACTIVITY);
				}
			});
			btnGallery.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDialog.dismiss();

					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent,
							"Select Picture"), SELECT_PICTURE);
				}
			});
			// Consumes the search key by returning true; every other key returns false, so back
			// still closes the dialog.
			mDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean flag = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
						flag = true;

						break;
					default:
						break;
					}
					return flag;
				}
			});

			mDialog.show();

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled pick leaves the ImageView and bmap as they were.
		if (resultCode == RESULT_OK) // checks for the result is success or not
		{

			if (requestCode == SELECT_PICTURE) {
				Uri selectedImageUri = data.getData();
				// The ImageView loads the image straight from the URI, so the display does not
				// depend on getPath finding a file.
				uploadedImage.setImageURI(selectedImageUri);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				bmap = BitmapFactory.decodeFile(getPath(selectedImageUri),
						opts);

			} else if (requestCode == CAMERA_ACTIVITY) {
				// The camera's "data" extra holds a small bitmap, which is shown directly.
				bmap = (Bitmap) data.getExtras().get("data");
				uploadedImage.setImageBitmap(bmap);

			}
		}
	}

	public String imageToString(Bitmap bitmapImage) {
		int ht = bitmapImage.getHeight();
		int wd = bitmapImage.getWidth();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int newWidth = 200;
		// Height keeps the aspect ratio using integer division: an 800x600 image gives 200*600/800
		// = 150, and 1000x333 gives 66600/1000 = 66, truncated.
		int newHeight = (newWidth * ht) / wd;
		Bitmap mBitmap = resizeImage(bitmapImage, newWidth, newHeight);
		// PNG is lossless, so the quality value 100 has no effect on the bytes.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] array = bos.toByteArray();
		Log.e("com.utilities.Base64=====", Base64.encodeBytes(array));
		return new String(Base64.encodeBytes(array));
	}

	/**
	 * Scales by separate x and y factors, so the output is about w by h whatever the input ratio.
	 * For 800x600 to 200x150 both factors are 0.25, and the true flag filters the scaled pixels.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;

		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		return Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
	}

	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// Queries the URI's content provider for the file-path column and reads only the first
		// row.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		// a documents or cloud provider may answer no cursor, or one without a file path
		if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
			return null;
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

}
