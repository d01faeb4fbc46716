/*
 * Decodes QR codes from the live camera preview or from a gallery image, sends the code to the
 * server and opens the next screen according to the reply. onResume opens the camera through
 * CameraManager as soon as a preview surface exists, and then builds a CaptureActivityHandler.
 * Frame results arrive in handleDecode, while gallery picks pass through onActivityResult and
 * scanningImage. Both paths end in startIntentActivity, which extracts scanCode and posts a
 * request. GetCaptureData handles the replies, chaining a class-and-outline request after a "scan"
 * success. That second reply chooses between a web view, JianChaZYAc and BindBookActivity, and the
 * fields, MyApplication flags and SharedPreferences keys carry state between these steps.
 */
package com.pelberio.zypg.teacher.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import co.huiqu.zxing.camera.CameraManager;
import co.huiqu.zxing.decoding.CaptureActivityHandler;
import co.huiqu.zxing.decoding.InactivityTimer;
import co.huiqu.zxing.decoding.RGBLuminanceSource;
import co.huiqu.zxing.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.bean.CapClassAndBookInfo;
import com.pelberio.zypg.teacher.bean.UnusedClassListBean;
import com.pelberio.zypg.teacher.bean.UsedClassListBean;
import com.pelberio.zypg.teacher.imagutil.PhotoUtil;
import com.pelberio.zypg.teacher.imagutil.UriPathUtils;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.service.AdvancedService;
import com.pelberio.zypg.teacher.utils.ActionSheetDialog;
import com.pelberio.zypg.teacher.utils.ActivityUtil;
import com.pelberio.zypg.teacher.utils.OtherUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the preview surface callback and as the click listener for the light, gallery and
 * return buttons.
 */
@SuppressLint("NewApi")
public class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Request code for the gallery pick; it differs from codes 2 and 3, which onActivityResult
     * uses for the crop flow.
     */
    private static final int REQUEST_PICK_IMAGE = 0x100;
    /**
     * Becomes true once surfaceCreated has run, and onPause also sets it. onResume can then open
     * the camera directly instead of waiting for the callback, and surfaceDestroyed clears it
     * again.
     */
    private boolean hasSurface = false;
    private TextView mCaptureTvTips;
    private Button mLight, mOpenImage;
    private int ifOpenLight = 0;
    private boolean flg = false;
    /**
     * Holds whether every permission in VariableTools.photOpermArray was granted when last
     * checked; the gallery button does nothing while it is false.
     */
    private boolean isOpen = false;
    private ImageButton mReturnUse;
    private TextView mTitleUse;
    @SuppressLint("InlinedApi")
    private String title = "";
    /**
     * Holds the text after the first "m=" of the last accepted code; GetCaptureData reads it again
     * when replies arrive.
     */
    private String scanCode;
    /**
     * Tracks the torch state toggled by the light button, and picks between turning it on and off.
     */
    private boolean isLight = false;

    private ViewfinderView viewfinderView;
    /**
     * Created by initCamera and toScan and quit and nulled in onPause; while it is null,
     * initCamera builds a new one.
     */
    private CaptureActivityHandler handler;
    /**
     * Reset to null on every resume and before each restart and passed as is to the
     * CaptureActivityHandler constructor, together with characterSet.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * False when the ringer is not in normal mode, which suppresses both creating and starting the
     * beep player.
     */
    private boolean playBeep;
    /**
     * Volume applied to both left and right channels of the beep player.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    /**
     * Vibration length in milliseconds for each successful decode.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Set by request 2 in onActivityResult and read back when request 3 returns, so request 3
     * depends on an earlier request 2 in the same instance.
     */
    private String path;

    private ActionSheetDialog mDialog;
    private AlertDialog alertDialog;
    private TextView tv_bind, tv_cancel, tv_confirm, tv_jainc;
    private Intent serviceIntent;
    /**
     * Cached reference to CameraManager.camera for torch control; onPause nulls it so the next
     * press fetches the camera opened on resume.
     */
    private Camera m_Camera;
    /**
     * Starts at 0 and becomes 1 when the launching intent carries the extra "classm" equal to
     * "classm". It is sent in requests and extras and decides routing when both class lists are
     * non-empty.
     */
    private int mode = 0;
    /**
     * Rebuilt on every onResume with a fresh GetCaptureData callback.
     */
    private OkHttpConnect okHttpConnect;

    private int selectID = -1;
    /**
     * Set to "pc" or "ph" from scanCode when the class-and-outline reply arrives and passed on as
     * the "code" extra; if scanCode has neither, it keeps its previous value.
     */
    private String pcode = null;


    /**
     * Called when the activity is first created.
     */
    @Override
    @SuppressLint({"InlinedApi", "NewApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture);
        SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));//设置透明栏
        // 初始化 CameraManager
        CameraManager.init(this);
        // Registers this instance with ActivityUtil under the key "cap".
        ActivityUtil.addOpenWebViewActivity(this, "cap");
        init();
        listener();

        // The 2 passed here is the same request code onRequestPermissionsResult checks for.
        boolean permiss = isMeiZuPermissionsAllGranted(VariableTools.photOpermArray, 2);
        if (permiss) {
            isOpen = true;
        } else {
            isOpen = false;
        }

        // The service is started here and stopped in onDestroy, so it runs for the lifetime of
        // this screen.
        serviceIntent = new Intent(CaptureActivity.this, AdvancedService.class);
        startService(serviceIntent);

    }

    private void init() {
        viewfinderView = (ViewfinderView) this.findViewById(R.id.v_viewfinder);
        mCaptureTvTips = (TextView) this.findViewById(R.id.capture_tv_tips);
        // Default tip; onResume replaces it when the screen is opened with mode 1.
        mCaptureTvTips.setText("请将手机对准书籍码或章节习题码即可查看作业情况");
        mLight = (Button) this.findViewById(R.id.b_light);
        mOpenImage = (Button) this.findViewById(R.id.b_openimg);
        mReturnUse = (ImageButton) this.findViewById(R.id.ib_use_return);
        mReturnUse.setImageResource(R.drawable.reg_bac);
        mTitleUse = (TextView) this.findViewById(R.id.tv_use_title);
        mTitleUse.setText(getString(R.string.activity_richscan_values));
        // Notified on each decode in handleDecode and shut down in onDestroy.
        inactivityTimer = new InactivityTimer(this);
    }


    private void listener() {
        mLight.setOnClickListener(this);
        mOpenImage.setOnClickListener(this);
        mReturnUse.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On M and later, isOpen is recomputed from the live permission state, so grants made
        // while paused take effect. Below M it keeps the value from onCreate. An empty or null
        // permission array skips the loop and leaves isOpen unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPerms = new ArrayList<String>();

            for (int i = 0; VariableTools.photOpermArray != null && i < VariableTools.photOpermArray.length; i++) {
                if (this.checkSelfPermission(VariableTools.photOpermArray[i]) != PackageManager.PERMISSION_GRANTED) {
                    deniedPerms.add(VariableTools.photOpermArray[i]);
                }
                if (deniedPerms.size() == 0) {
                    isOpen = true;
                } else {
                    isOpen = false;
                }
            }
        }

        okHttpConnect = new OkHttpConnect(new GetCaptureData());

        // Only an extra equal to "classm" changes mode; an intent without it leaves mode as it
        // was.
        Intent intent = getIntent();
        if (intent != null) {
            String classm = intent.getStringExtra("classm");
            if (classm != null && classm.equals("classm")) {
                mode = 1;
                mCaptureTvTips.setText("请将手机对准书籍码或章节习题码即可绑定书籍");
            }
        }


        SurfaceView surfaceView = (SurfaceView) this.findViewById(R.id.sv_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // After a pause the surface may still exist, so the camera opens at once. Otherwise the
        // callback is registered and surfaceCreated opens it. PUSH_BUFFERS is the type the camera
        // preview required on older Android versions.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes disable the beep; initBeepSound then skips creating the
        // player, and it can create it on a later resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Vibration is re-enabled on every resume regardless of ringer mode.
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped and dropped before the camera driver closes, so initCamera
        // builds a fresh handler on resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        m_Camera = null; // closeDriver 已释放它，回来时用新开的摄像头
        // Setting this lets onResume reopen the camera directly. If the surface really goes away,
        // surfaceDestroyed resets it and onResume registers the callback again.
        hasSurface = true;
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        stopService(serviceIntent);
        if (mediaPlayer != null) {
            // The beep player is released only if initBeepSound managed to prepare it.
            mediaPlayer.release();
        }
        super.onDestroy();
        mDialog = null;
        // isWebCap 留给 BindBookActivity 读，由它清除
    }

    /**
     * Handler scan result
     *
     * @param result
     * @param barcode
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Receives a decoded frame and ignores the barcode bitmap. setResult is called only for
        // non-empty text, but startIntentActivity runs in both cases.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        if (resultString.equals("")) {
            ToastUtil.toastShowShort(CaptureActivity.this.getString(R.string.code_scan_fail));
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", resultString);
            resultIntent.putExtras(bundle);
            CaptureActivity.this.setResult(RESULT_OK, resultIntent);
        }
        startIntentActivity(resultString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; cancelled picks or crops fall through silently.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // The stored path is where request 3 later looks for the cropped image. The
                    // crop box uses the display width for both sides, giving a square.
                    path = PhotoUtil.getPath(this);
                    if (!TextUtils.isEmpty(path)) {
                        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
                        Uri imageUri = UriPathUtils.getUri(this, path);
                        PhotoUtil.startPhotoZoom(this, data.getData(), wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth(), imageUri);
                    }
                    break;
                case 3:
                    //	解析裁剪后的二维码图片
                    Result croppedResult = scanningImage(path);
                    if (croppedResult == null) {
                        ToastUtil.toastShowShort(CaptureActivity.this.getString(R.string.code_parse_error));
                    } else {
                        String resultImage = croppedResult.getText();
                        if (resultImage.equals("")) {
                            ToastUtil.toastShowShort(CaptureActivity.this.getString(R.string.code_scan_fail));
                        } else {
                            Intent resultIntent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("result", resultImage);
                            resultIntent.putExtras(bundle);
                            CaptureActivity.this.setResult(RESULT_OK, resultIntent);
                            startIntentActivity(resultImage);
                        }
                    }
                    break;
                // The gallery Uri is resolved to a file path through the DATA column. With no rows
                // or no such column the path is null, scanningImage returns null and the
                // parse-error toast shows. A null cursor falls back to the Uri's own path.
                case REQUEST_PICK_IMAGE:
                    //	打开相册二维码图片
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    String mImgPath = null;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getCount() > 0 && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        cursor.close();
                        mImgPath = picturePath;
                    } else {
                        mImgPath = selectedImage.getPath();
                    }

                    Result pickedResult = scanningImage(mImgPath);
                    if (pickedResult == null) {
                        ToastUtil.toastShowShort(CaptureActivity.this.getString(R.string.code_parse_error));
                    } else {
                        String resultImage = pickedResult.getText();
                        if (resultImage.equals("")) {
                            ToastUtil.toastShowShort(CaptureActivity.this.getString(R.string.code_scan_fail));
                        } else {
                            Intent resultIntent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("result", resultImage);
                            resultIntent.putExtras(bundle);
                            CaptureActivity.this.setResult(RESULT_OK, resultIntent);
                            startIntentActivity(resultImage);
                        }
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 扫描二维码图片的方法
     *
     * @param path
     * @return
     */
    private Result scanningImage(String path) {
        // A null or empty path yields null, which callers report as code_parse_error.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8"); //设置二维码内容的编码
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and returns no bitmap, so the sample
        // size can be chosen before any pixels are loaded.
        options.inJustDecodeBounds = true;
        Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; //获取新的大小
        // Scales the image to about 200 px tall. A 1000 px height gives 5, which BitmapFactory
        // rounds down to a power of two, 4, for 250 px. Heights under 200 and failed bound reads
        // (outHeight -1) give 0, clamped to 1.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        if (scanBitmap == null) { // 读不出或不是图片
            return null;
        }
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        // A missing code, a bad checksum or a malformed format each leave result null, which the
        // caller reports as a parse error.
        try {
            result = reader.decode(bitmap1, hints);

        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Initial the camera
     *
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the driver fails to open, the method returns without building a handler, so no
        // decoding runs until a later resume succeeds.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // A handler that survived is reused; onPause nulls it, so each resume normally creates a
        // new one here.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps initCamera from running twice when onResume has already opened the
        // camera for an existing surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume registers the callback and waits for a new surface.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        // The player is built at most once per instance while it stays non-null. An IOException
        // during setup leaves it null, so playBeepSoundAndVibrate skips the sound.
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Rewinding on completion lets the same prepared player be started again for the next
            // decode.
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // The sound needs both playBeep and a prepared player; vibration depends only on the
        // vibrate flag.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returning also clears MyApplication.isJiancha.
            case R.id.ib_use_return:
                CaptureActivity.this.onBackPressed();
                finish();
                MyApplication.isJiancha = false;
                break;
            case R.id.b_light:
                // Looks through the system feature list for camera flash support; without it a
                // toast shows and the torch state is not touched.
                PackageManager pm = this.getPackageManager();
                FeatureInfo[] features = pm.getSystemAvailableFeatures();
                boolean hasLight = false;
                for (FeatureInfo info : features) {
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(info.name)) {
                        hasLight = true; // 判断设备是否支持闪光灯
                    }
                }
                if (hasLight) {
                    // Borrows the static camera from CameraManager and keeps it until onPause
                    // nulls the cache.
                    if (m_Camera == null)
                        m_Camera = CameraManager.camera;
                    // 判断当前是否处于开灯状态;
                    if (!isLight) {
                        // Any exception while switching on, for example when no camera is open and
                        // m_Camera is null, shows a toast and leaves isLight false.
                        try {
                            Camera.Parameters mParameters = m_Camera.getParameters();
                            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            m_Camera.setParameters(mParameters);
                        } catch (Exception e) {
                            ToastUtil.toastShowShort("请打开摄像头功能");
                            break;
                        }
                        isLight = true;
                        mLight.setBackgroundResource(R.drawable.icon_btn_lamp_on);
                    } else {
                        // Switching off is not wrapped in a try, unlike switching on.
                        Camera.Parameters mParameters = m_Camera.getParameters();
                        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        m_Camera.setParameters(mParameters);
                        isLight = false;
                        mLight.setBackgroundResource(R.drawable.icon_btn_lamp_off);
                    }
                } else {
                    ToastUtil.toastShowShort(getString(R.string.capture_activity_device_not_support_light));
                }
                break;

            case R.id.b_openimg:
                // Without the permissions in isOpen, pressing the gallery button does nothing.
                if (isOpen) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                }
                break;

            default:
                break;
        }
    }

    //	启动
    private void startIntentActivity(String uri) {
        if (OtherUtil.isVacancy(uri)) {
            ToastUtil.toastShowShort(CaptureActivity.this.getString(R.string.code_no_scan));
        } else {
            // "m=PH" is checked before "m=PC", so text containing both takes the PH title. Text
            // with neither shows a toast and restarts scanning after a delay.
            if (uri.contains("m=PH")) {
                title = getString(R.string.code_title_zj);
            } else if (uri.contains("m=PC")) {
                title = getString(R.string.code_title_shuji);
            } else {
                ToastUtil.toastShowShort(getString(R.string.code_error_scan));
                toScan();
                return;
            }
            // Takes everything after the first "m="; for "x?m=PC42" the index is 2, so scanCode
            // becomes "PC42".
            scanCode = uri.substring(uri.indexOf("m=") + 2, uri.length());

            // A match with code_title_contentinfo sends getCourseAllTradeByTeacherT tagged
            // "kgscan"; any other title goes on to checkCourseByCode tagged "scan".
            if (title.equals(getString(R.string.code_title_contentinfo))) {
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("code", scanCode);
                    okHttpConnect.commonRequestPost(this, UrlConstans.COMMON_URL + "getCourseAllTradeByTeacherT", jObject, "kgscan", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Saves scanCode to preferences before the request. In mode 1 the request also
                // carries the selClassId stored in preferences.
                SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "scanCode", scanCode);
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("code", scanCode);
                    jObject.put("mode", mode);
                    if (mode == 1) {
                        jObject.put("classId", SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "selClassId"));
                    }
                    okHttpConnect.commonRequestPost(this, UrlConstans.COMMON_URL + "checkCourseByCode", jObject, "scan", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    // 延时后重新开始扫描
    private void toScan() {
        // The local Handler shadows the field, so the Runnable assigns the field explicitly. After
        // 1500 ms a new CaptureActivityHandler replaces whatever the field held.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                decodeFormats = null;
                characterSet = null;
                CaptureActivity.this.handler = new CaptureActivityHandler(CaptureActivity.this, decodeFormats,
                        characterSet);
            }
        }, 1500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled, and only the first grant result is checked; a denial or
        // an empty result opens the permission dialog.
        if (requestCode == 2) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                popAlterDialog(getString(R.string.dialog_permission_richscan));
            } else {
                ToastUtil.toastShowShort(getString(R.string.toast_permission_success));
            }
        }
    }

    /**
     * Replies arrive with the request tag in element 0 and the payload in element 1, and the tag
     * selects the branch.
     */
    private class GetCaptureData extends SimpleConnectImpl {
        @Override
        public void success(Object... success) {
            super.success(success);
            // The "scan" reply content is not read; success triggers getClassAndOutlineDetailList
            // with scanCode, whose reply comes back tagged COMMON_URL_ClassAndOutline.
            if ("scan".equals(success[0])) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", scanCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                okHttpConnect.getClassAndOutlineDetailList(CaptureActivity.this, jsonObject);
            } else if ("kgscan".equals(success[0])) {
                try {
                    JSONArray jArray = (JSONArray) success[1];
                    JSONObject jObject = null;
                    // The loop leaves jObject on the last array element, so only that element's
                    // goodsContent is used.
                    for (int i = 0; i < jArray.length(); i++) {
                        jObject = (JSONObject) jArray.get(i);
                    }
                    ActivityLauncher.startMultimedia(CaptureActivity.this,
                            jObject.getString("goodsContent"));
                    CaptureActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (UrlConstans.COMMON_URL_ClassAndOutline.equals(success[0])) {

                // "PC" is checked before "PH", matching the order used for the launch branches
                // below.
                if (scanCode.contains("PC")) {
                    pcode = "pc";
                } else if (scanCode.contains("PH")) {
                    pcode = "ph";
                }

                CapClassAndBookInfo capClassAndBookInfo = (CapClassAndBookInfo) success[1];
                ArrayList<UsedClassListBean> usedClassList = capClassAndBookInfo.getUsedClassListBeen();
                ArrayList<UnusedClassListBean> unusedClassList = capClassAndBookInfo.getUnusedClassListBeen();

                // outlineDetailId is saved under both baseOutLineDetailId and outlineDetailId.
                SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "courseId", capClassAndBookInfo.getCourseId());
                SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "baseOutLineDetailId", capClassAndBookInfo.getOutlineDetailId());

                SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "outlineDetailId", capClassAndBookInfo.getOutlineDetailId());

                Intent bindBookIntent = new Intent(CaptureActivity.this, BindBookActivity.class);

                Intent checkWorkIntent = new Intent(CaptureActivity.this, JianChaZYAc.class);

                // Only used classes: exactly one saves its classId and opens a web view directly,
                // while several open JianChaZYAc. When both lists are empty no branch runs and the
                // screen stays open.
                if (usedClassList.size() > 0 && unusedClassList.size() <= 0) {
                    MyApplication.isJiancha = true;
                    checkWorkIntent.putExtra("usedClassList", usedClassList);
                    checkWorkIntent.putExtra("courseId", capClassAndBookInfo.getCourseId());
                    checkWorkIntent.putExtra("courseName", capClassAndBookInfo.getCourseName());
                    checkWorkIntent.putExtra("outlineDetailId", capClassAndBookInfo.getOutlineDetailId());
                    checkWorkIntent.putExtra("outlineDetailName", capClassAndBookInfo.getOutlineDetailName());

                    checkWorkIntent.putExtra("code", pcode);
                    checkWorkIntent.putExtra("mode", mode);
                    // With a single used class, isOnesturt is set and the page is chosen by
                    // scanCode: checkHomework for PC, jobDetails for PH. Only the PH case sets
                    // isquesss, to false.
                    if (usedClassList.size() == 1) {

                        SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "classId", usedClassList.get(0).getClassId());
                        MyApplication.isOnesturt = true;
                        if (scanCode.contains("PC")) {
                            ActivityLauncher.startContextWebView(CaptureActivity.this, "章节列表", "checkHomework", false, 0, null);
                        } else if (scanCode.contains("PH")) {
                            MyApplication.isquesss = false;
                            ActivityLauncher.startContextWebView(CaptureActivity.this, "作业详情", "jobDetails", false, 0, null);
                        }

                    } else {
                        startActivity(checkWorkIntent);
                    }
                    CaptureActivity.this.finish();
                } else {
                    // Only unused classes: BindBookActivity is opened, and isOnesturt is set only
                    // when exactly one unused class exists.
                    if (usedClassList.size() <= 0 && unusedClassList.size() > 0) {

                        if (unusedClassList.size() == 1) {
                            MyApplication.isOnesturt = true;
                        }
                        MyApplication.isJiancha = true;
                        bindBookIntent.putExtra("unusedClassList", unusedClassList);
                        bindBookIntent.putExtra("courseId", capClassAndBookInfo.getCourseId());
                        bindBookIntent.putExtra("courseName", capClassAndBookInfo.getCourseName());
                        bindBookIntent.putExtra("outlineDetailId", capClassAndBookInfo.getOutlineDetailId());
                        bindBookIntent.putExtra("outlineDetailName", capClassAndBookInfo.getOutlineDetailName());

                        bindBookIntent.putExtra("code", pcode);
                        bindBookIntent.putExtra("mode", mode);
                        startActivity(bindBookIntent);
                        CaptureActivity.this.finish();
                    } else if (usedClassList.size() > 0 && unusedClassList.size() > 0) {
                        if (mode == 1) {
                            MyApplication.isJiancha = true;

                            bindBookIntent.putExtra("unusedClassList", unusedClassList);
                            bindBookIntent.putExtra("courseId", capClassAndBookInfo.getCourseId());
                            bindBookIntent.putExtra("courseName", capClassAndBookInfo.getCourseName());
                            bindBookIntent.putExtra("outlineDetailId", capClassAndBookInfo.getOutlineDetailId());
                            bindBookIntent.putExtra("outlineDetailName", capClassAndBookInfo.getOutlineDetailName());

                            bindBookIntent.putExtra("code", pcode);
                            bindBookIntent.putExtra("mode", mode);
                            startActivity(bindBookIntent);
                            CaptureActivity.this.finish();
                        } else {
                            MyApplication.isJiancha = true;
                            checkWorkIntent.putExtra("usedClassList", usedClassList);
                            checkWorkIntent.putExtra("courseId", capClassAndBookInfo.getCourseId());
                            checkWorkIntent.putExtra("courseName", capClassAndBookInfo.getCourseName());
                            checkWorkIntent.putExtra("outlineDetailId", capClassAndBookInfo.getOutlineDetailId());
                            checkWorkIntent.putExtra("outlineDetailName", capClassAndBookInfo.getOutlineDetailName());

                            checkWorkIntent.putExtra("code", pcode);
                            checkWorkIntent.putExtra("mode", mode);
                            // Unlike the single-class case above, this one leaves isOnesturt
                            // untouched and sets isquesss to false for PC and true for PH.
                            if (usedClassList.size() == 1) {
                                SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "classId", usedClassList.get(0).getClassId());
                                if (scanCode.contains("PC")) {
                                    MyApplication.isquesss = false;
                                    ActivityLauncher.startContextWebView(CaptureActivity.this, "章节列表", "checkHomework", false, 0, null);
                                } else if (scanCode.contains("PH")) {
                                    MyApplication.isquesss = true;
                                    ActivityLauncher.startContextWebView(CaptureActivity.this, "作业详情", "jobDetails", false, 0, null);
                                }

                            } else {
                                startActivity(checkWorkIntent);
                            }
                            CaptureActivity.this.finish();

                        }
                    }
                }


            }
        }

        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            // Only "scan" failures are handled here, by toasting the message in element 1 and
            // restarting scanning; other tags go only to the superclass.
            if ("scan".equals(failure[0])) {
                ToastUtil.toastShowShort((String) failure[1]);
                toScan();
            }
        }
    }

}
