/*
 * Lets the user confirm where the two eyes and the mouth sit on a photo before it is edited.
 * onCreate loads the picture named by the intent's data, copies it into a mutable bitmap and
 * starts from a default face guess, which CrazyFaceEngine detection may then replace. Once the
 * image view has a size, onWindowFocusChanged builds the bitmap-to-view matrix and places three
 * draggable marker views from that face. onTouch drags a marker inside the displayed image and
 * feeds the magnifier, and the gender and lock buttons map the marker centers back to bitmap
 * pixels for FaceEditorActivity. mMatImage must exist before markers are placed or read.
 */
package com.melnetor.crazyface.facepoint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melnetor.ad.gdt.AdUtils;
import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.CrazyFaceEngine;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.editor.DMOnClickListener;
import com.melnetor.crazyface.editor.FaceEditorActivity;
import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.util.BitmapUtil;
import com.melnetor.util.CacheUtil;
import com.melnetor.util.SoundUtil;
import com.melnetor.util.ToastUtil;
import com.melnetor.util.Util;
import com.qq.e.ads.banner.BannerView;

import java.util.HashMap;

import taltator.TaltaTorManager;

public class FacePointActivity extends BaseActivity implements View.OnTouchListener {

    public static final String EXTRA_TARGET_MODE = "target_mode";

    private static final String TAG = "FacePointActivity";

    /**
     * Mutable ARGB_8888 copy of the configured camera bitmap; it is shown in mImageView, passed to
     * the engine, cached to disk in onDestroy and reloaded in onStart when null.
     */
    private Bitmap mBitmap;
    private ImageView mImageView = null;

    private CrazyFaceEngine mEngine;

    /**
     * Face rectangles in bitmap pixels: first the default guess, then the engine result when
     * detection returns a nonzero first value.
     */
    private FaceInfo mFace;
    private RelativeLayout mDispLayout = null;
    private DebugView mDebugView;
    private RelativeLayout mDebugLayout;
    /**
     * Starts at zero in each new activity instance, so the page-open event in onCreate is sent
     * once per instance.
     */
    private int mPageTime;
    /**
     * Filled by onWindowFocusChanged and used by ensurePointPosition as the bounds that markers
     * may not leave.
     */
    private RectF mRectImageDisp = new RectF(); // 图片显示区域
    /**
     * Stays null until the image view has a nonzero width; the mapping methods dereference it
     * without a check.
     */
    private Matrix mMatImage = null; // 图片显示矩阵，bmp=>view

    private ImageView mEye1 = null;
    private ImageView mEye2 = null;
    private ImageView mMouth = null;
    private Bitmap mBmpEye = null;
    private Bitmap mBmpMouth = null;

    private MagnifierView magniferview;
    private AnimationDrawable animationDrawable = null;
    /**
     * Dense landmark buffer from the engine, read only when the debug layout is visible.
     */
    private long[] markBuf66;
    /**
     * Screen-fit matrix for the debug overlay, created only when the debug layout is visible at
     * setup.
     */
    private Matrix matrix = null;

    /**
     * Becomes true once any marker drag ends and is sent to the editor as the "face_chin" extra.
     */
    private boolean isTouch = false;
    private ImageView animImage;
    private SoundUtil mSoundUtil;

    /**
     * Touch-down point in the image view's coordinates; ACTION_MOVE adds the finger's offset from
     * it to the saved margins.
     */
    private float mDownX; // 相对于显示视图
    private float mDownY;
    /**
     * Margins of the touched marker at touch-down, taken relative to mDispLayout.
     */
    private int mMarginLeft; // 相对于父布局
    private int mMarginTop;
    /**
     * Non-null only between a touch-down on a marker and the matching up or cancel; move handling
     * and event relocation depend on it.
     */
    private RelativeLayout.LayoutParams mTouchedParam = null;
    private View mTouchedView = null;

    /**
     * Prevents a second cache write if onDestroy runs its save path again.
     */
    private boolean mIsBmpCached = false;
    private ImageView mLockImage;

    protected RelativeLayout mLockLayout;
    private ProgressBar mYouDaoBar;
    private LinearLayout mYoudaoBtnLinearLayout;
    private ImageView mYoudaoSureBtn;
    private ImageView mYoudaoCancelBtn;
    private ImageView mYoudaoText;
    private ImageView mYoudaoImageView;
    private TaltaTorManager mAdvertiseManager;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载图像时限制图像的最大尺寸 1024.
        if (getIntent().getData() != null) {
            // The bitmap is decoded with both sides limited to 1024 pixels.
            mConfig.setmCamerBitmap(BitmapUtil.getBitmap(getIntent().getData(), this, 1024, 1024));
        }
        if (mConfig.getmCamerBitmap() == null) {
            ToastUtil.showShortToast(this, R.string.invalide_file);
            finish();
            return;
        } else { // 把重要的位图复制一张，这张图片只赋予到画布上。
            // Drawing through an identity Matrix into a new ARGB_8888 bitmap yields a same-size
            // mutable copy, so later work on mBitmap never touches the shared config bitmap.
            mBitmap = Bitmap.createBitmap(mConfig.getmCamerBitmap().getWidth(), mConfig
                    .getmCamerBitmap().getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            canvas.drawBitmap(mConfig.getmCamerBitmap(), new Matrix(), null);
        }
        if (mBitmap == null) {
            ToastUtil.showShortToast(this, R.string.invalide_file);
            finish();
            return;
        }
        setContentView(R.layout.act_main_adjust);
        // 引导帮助动画
        animImage = (ImageView) findViewById(R.id.help_anim);
        animImage.setBackgroundResource(R.anim.face_point_help);
        // Back leaves with RESULT_CANCELED and sends no face points.
        findViewById(R.id.adjust_btn_back).setOnClickListener(new DMOnClickListener(this) {
            @Override
            public void mHonClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mImageView = (ImageView) findViewById(R.id.face_display_view);
        mImageView.setImageBitmap(mBitmap);
        mImageView.setOnTouchListener(this);
        initControls();

        // A default guess gives the markers a position even when detection finds nothing.
        mFace = createDefaultFace();

        // Detection runs through Util.startBackgroundJob with mHandler; when it ends, the help
        // animation is started.
        Util.startBackgroundJob(this, "", "", new Runnable() {
            @Override
            public void run() {
                editorFacePoint();
                controlCallAnimation(true);
            }
        }, mHandler);
        mSoundUtil = SoundUtil.getInstance();
        if (mPageTime < 1) {
            mPageTime++;
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("page_in", "gender_page_p");// 页面打开
            StatApi.onEvent(mConfig.appContext, "page_event", args);
        }
        // 初始化广告
        initAds();
    }

    /**
     * isOn false stops and drops the drawable. isOn true takes the help view's background as an
     * AnimationDrawable and registers a pre-draw listener, so start is called during a draw pass
     * rather than before the view is shown. Nothing is registered while a running animation is
     * held.
     */
    private void controlCallAnimation(boolean isOn) {
        if (isOn == false) {
            if (animationDrawable != null) {
                animationDrawable.stop();
                animationDrawable = null;
            }
        } else {
            if (animationDrawable == null || !animationDrawable.isRunning()) {
                animationDrawable = (AnimationDrawable) animImage.getBackground();
                ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                        return true;
                    }
                };
                animImage.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once: the view must be measured, because a zero width would yield a degenerate
        // matrix, and a non-null mMatImage blocks later calls.
        if (mMatImage == null && mImageView.getWidth() != 0) {
            mMatImage = new Matrix();
            RectF afterScale = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
            RectF beforeScale = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            // CENTER fit scales uniformly and centers. For example, an 800x600 bitmap in a 400x400
            // view gets scale 0.5 and a 50-pixel vertical offset, so mRectImageDisp becomes (0,
            // 50, 400, 350).
            mMatImage.setRectToRect(beforeScale, afterScale, Matrix.ScaleToFit.CENTER);
            mImageView.setImageMatrix(mMatImage);

            // 计算本来显示的图片区域
            mMatImage.mapRect(mRectImageDisp, beforeScale);

            // Markers are placed from mFace as it is at this moment, the engine result if
            // detection has already replaced the default.
            invalidFacePoints(mFace);
        }
    }

    /**
     * Reads the first six values of getFaceInfo in the order createFace takes them, eye1 x and y,
     * eye2 x and y, mouth x and y, in bitmap pixels. A zero first value counts as no detection and
     * keeps the current face. The dense landmarks go to DebugView only when the debug layout is
     * visible.
     */
    private void editorFacePoint() {
        if (mEngine == null) {
            mEngine = CrazyFaceEngine.getInstance();
        }
        // One-element out-parameter handed to loadImage; its value is not read afterwards.
        long[] mark = {-1};

        if (mEngine.loadImage(mBitmap, mark)) {
            long[] markBuf = mEngine.getFaceInfo();
            if (markBuf != null && markBuf[0] != 0) {
                mFace = createFace((int) markBuf[0], (int) markBuf[1], (int) markBuf[2],
                        (int) markBuf[3], (int) markBuf[4], (int) markBuf[5]);
            }

            if (mDebugLayout.getVisibility() == View.VISIBLE) {
                markBuf66 = mEngine.getFaceInfo66();
                if (markBuf66 != null && markBuf66[0] != 0) {
                    // Copies the longs into floats so they can go through Matrix.mapPoints, which
                    // maps the array in place after DebugView has received it.
                    float[] mMarksSrc = new float[markBuf66.length];
                    for (int i = 0; i < markBuf66.length; i++) {
                        mMarksSrc[i] = markBuf66[i];
                    }
                    mDebugView.setFacialMarksSrc(mMarksSrc);
                    matrix.mapPoints(mMarksSrc);
                    mDebugView.setMatrix(matrix);
                    mDebugView.postInvalidate();
                }
            }
        }

    }

    private void initControls() {
        // The magnifier gets the display height and is inserted at index 0, behind the markers
        // added later.
        magniferview = new MagnifierView(getApplicationContext(), getWindowManager()
                .getDefaultDisplay().getHeight());
        magniferview.setDisplayView(mImageView);
        mDispLayout = (RelativeLayout) findViewById(R.id.face_display_layout);
        mDispLayout.addView(magniferview, 0);

        mBmpEye = BitmapFactory.decodeResource(getResources(), R.drawable.posting_eye);
        mBmpMouth = BitmapFactory.decodeResource(getResources(), R.drawable.posting_mouth);

        mEye1 = new ImageView(this);
        mEye1.setImageBitmap(mBmpEye);

        mEye2 = new ImageView(this);
        mEye2.setImageBitmap(mBmpEye);

        mMouth = new ImageView(this);
        mMouth.setImageBitmap(mBmpMouth);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins of -1000 keep each marker off screen until invalidFacePoints places it.
        param.leftMargin = -1000;
        param.topMargin = -1000;
        mDispLayout.addView(mEye1, param);

        param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = -1000;
        param.topMargin = -1000;
        mDispLayout.addView(mEye2, param);

        param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = -1000;
        param.topMargin = -1000;
        mDispLayout.addView(mMouth, param);
        // Brought to the front after the three markers are added, so the magnifier draws above
        // them.
        magniferview.bringToFront();
        // 初始化按钮事件
        findViewById(R.id.adjust_btn_boy).setOnClickListener(new DMOnClickListener(this) {
            @Override
            public void mHonClick(View v) {
                if (mConfig.isSoundOn()) {
                    mSoundUtil.playSound(2);
                }
                mConfig.setGender(AppConfig.GENDER_BOY);
                onBtnDoneClick();
            }
        });

        findViewById(R.id.adjust_btn_girl).setOnClickListener(new DMOnClickListener(this) {
            @Override
            public void mHonClick(View v) {
                if (mConfig.isSoundOn()) {
                    mSoundUtil.playSound(3);
                }
                mConfig.setGender(AppConfig.GENDER_GIRL);
                onBtnDoneClick();
            }
        });

        // With a network connection, the unlock dialog appears when no date is stored (the string
        // "null") or the current date string sorts after the stored one. Otherwise, or when
        // offline, gender 3 is used at once.
        findViewById(R.id.adjust_btn_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfig.isNetworkConnected(FacePointActivity.this)) {
                    String currentData = AppConfig.getInstance().getCurrentData();
                    String dataPre = AppConfig.getInstance().getLockDataPreference(
                            "bady_gril_btn_main");
                    boolean isKey = false;
                    if (dataPre.equals("null")
                            || (!dataPre.equals("null") && currentData.compareTo(dataPre) > 0)) {
                        isKey = true;
                    }
                    if (isKey) {
                        FacePointActivity.this.showUnlockDialog();
                    } else {
                        mConfig.setGender(3);
                        onBtnDoneClick();
                    }
                } else {
                    mConfig.setGender(3);
                    onBtnDoneClick();
                }
            }
        });
        // 初始化DebugView
        mDebugView = new DebugView(this);
        mDebugLayout = (RelativeLayout) findViewById(R.id.face_display_rl);
        RelativeLayout.LayoutParams pam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        mDebugLayout.addView(mDebugView, pam);
        // The debug layout is hidden right after setup, so the block below and the debug branch of
        // editorFacePoint do not run.
        mDebugLayout.setVisibility(View.GONE);

        if (mDebugLayout.getVisibility() == View.VISIBLE) {
            int w = getWindowManager().getDefaultDisplay().getWidth();
            int h = getWindowManager().getDefaultDisplay().getHeight();

            matrix = new Matrix();

            // Fits the bitmap to the screen. For example, on a 1080x1920 screen an 800x600 bitmap
            // gets scale min(1.35, 3.2) = 1.35, and because 810 < 1920 it is moved down by (1920 -
            // 810) / 2 = 555.
            float scale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
            matrix.setScale(scale, scale);

            if (mBitmap.getHeight() * scale < h) {
                matrix.postTranslate(0, (h - mBitmap.getHeight() * scale) / 2);
            } else if (mBitmap.getWidth() * scale < w) {
                matrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, 0);
            }
            mDebugView.setImage(mBitmap, matrix);
            mDebugView.setFace(null, -1);
            mDebugView.setFacialMarksSrc(null);
            mDebugView.postInvalidate();
        }
        // 对广告的引用
        mLockLayout = (RelativeLayout) findViewById(R.id.editor_panel_lock);
        mYoudaoImageView = (ImageView) findViewById(R.id.youdao_msg_image);
        mYouDaoBar = (ProgressBar) findViewById(R.id.youdao_progressbar);
        mYoudaoText = (ImageView) findViewById(R.id.youdao_text_image);
        mYoudaoBtnLinearLayout = (LinearLayout) findViewById(R.id.youdao_unlock_btn_layout);
        mYoudaoSureBtn = (ImageView) findViewById(R.id.youdao_unlock_sure_image);
        mYoudaoCancelBtn = (ImageView) findViewById(R.id.youdao_unlock_cancel_image);
    }

    // 显示脸部点位置
    private void invalidFacePoints(FaceInfo faceInfo) {
        // Maps the face to view pixels, then sets each marker's top-left margin to the rect center
        // minus half the marker size, so the marker is centered on the point. This needs
        // mMatImage, and it needs measured markers; an unmeasured marker has width 0 and is placed
        // by its corner.
        faceInfo = mapFaceBmpToView(faceInfo);

        RelativeLayout.LayoutParams pam;
        pam = (RelativeLayout.LayoutParams) mEye1.getLayoutParams();
        pam.leftMargin = faceInfo.eye1.centerX() - mEye1.getWidth() / 2;
        pam.topMargin = faceInfo.eye1.centerY() - mEye1.getHeight() / 2;

        pam = (RelativeLayout.LayoutParams) mEye2.getLayoutParams();
        pam.leftMargin = faceInfo.eye2.centerX() - mEye2.getWidth() / 2;
        pam.topMargin = faceInfo.eye2.centerY() - mEye2.getHeight() / 2;

        pam = (RelativeLayout.LayoutParams) mMouth.getLayoutParams();
        pam.leftMargin = faceInfo.mouth.centerX() - mMouth.getWidth() / 2;
        pam.topMargin = faceInfo.mouth.centerY() - mMouth.getHeight() / 2;

        mDispLayout.requestLayout();
    }

    // 脸部在位图上的矩形转换到在View上
    private FaceInfo mapFaceBmpToView(FaceInfo faceInfo) {
        // Maps each of the four rectangles with mMatImage and converts them back with
        // Util.RectFtoRect, so results are whole view pixels.
        FaceInfo disp = new FaceInfo();
        RectF rcSrc = new RectF(faceInfo.face);
        RectF rcDest = new RectF();

        mMatImage.mapRect(rcDest, rcSrc);
        disp.face = Util.RectFtoRect(rcDest);

        rcSrc.set(faceInfo.eye1);
        mMatImage.mapRect(rcDest, rcSrc);
        disp.eye1 = Util.RectFtoRect(rcDest);

        rcSrc.set(faceInfo.eye2);
        mMatImage.mapRect(rcDest, rcSrc);
        disp.eye2 = Util.RectFtoRect(rcDest);

        rcSrc.set(faceInfo.mouth);
        mMatImage.mapRect(rcDest, rcSrc);
        disp.mouth = Util.RectFtoRect(rcDest);
        return disp;
    }

    // 根据图片尺寸计算默认脸部区域
    private FaceInfo createDefaultFace() {
        FaceInfo res = new FaceInfo();

        int wFace = Math.min(mBitmap.getWidth(), mBitmap.getHeight()) / 2;
        int hFace = wFace;

        // 脸部区域
        int left_face = (mBitmap.getWidth() - wFace) / 2;
        int top_face = (mBitmap.getHeight() - hFace) / 2;
        res.face = new Rect(left_face, top_face, left_face + wFace, top_face + hFace);

        // 左眼区域
        int wEye = wFace * 6 / 20;
        int hEye = hFace * 5 / 20;
        int left_eye1 = left_face + wFace * 2 / 20;
        int top_eye1 = top_face + hFace * 2 / 20;
        res.eye1 = new Rect(left_eye1, top_eye1, left_eye1 + wEye, top_eye1 + hEye);

        // 右眼区域
        int left_eye2 = left_face + wFace * 12 / 20;
        int top_eye2 = top_face + hFace * 2 / 20;
        res.eye2 = new Rect(left_eye2, top_eye2, left_eye2 + wEye, top_eye2 + hEye);

        // 嘴巴区域
        int wMouth = wFace * 1 / 2;
        int hMouth = hFace * 1 / 4;
        int left_mouth = left_face + wFace * 1 / 4;
        int top_mouth = top_face + hFace * 13 / 20;
        res.mouth = new Rect(left_mouth, top_mouth, left_mouth + wMouth, top_mouth + hMouth);

        return res;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false from ACTION_DOWN when no marker is hit stops the view from handling the
        // move and up events of that gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = event.getX();
                mDownY = event.getY();

                // Markers are tested in the order eye1, eye2, mouth, so where they overlap the
                // earlier one wins.
                if (isPointInView(mDownX, mDownY, mEye1)) {
                    mTouchedView = mEye1;
                    mTouchedParam = (RelativeLayout.LayoutParams) mEye1.getLayoutParams();
                    magniferview.setCircleResource(mBmpEye);

                    HashMap<String, String> arg = new HashMap<String, String>();
                    arg.put("movepoint_click", "eye_movepoint_p");// 拖动点点击
                    StatApi.onEvent(mConfig.appContext, "movepoint_event", arg);

                } else if (isPointInView(mDownX, mDownY, mEye2)) {
                    mTouchedView = mEye2;
                    mTouchedParam = (RelativeLayout.LayoutParams) mEye2.getLayoutParams();
                    magniferview.setCircleResource(mBmpEye);

                    HashMap<String, String> arg = new HashMap<String, String>();
                    arg.put("movepoint_click", "eye_movepoint_p");// 拖动点点击
                    StatApi.onEvent(mConfig.appContext, "movepoint_event", arg);

                } else if (isPointInView(mDownX, mDownY, mMouth)) {
                    mTouchedView = mMouth;
                    mTouchedParam = (RelativeLayout.LayoutParams) mMouth.getLayoutParams();
                    magniferview.setCircleResource(mBmpMouth);

                    HashMap<String, String> arg = new HashMap<String, String>();
                    arg.put("movepoint_click", "mouth_movepoint_p");// 拖动点点击
                    StatApi.onEvent(mConfig.appContext, "movepoint_event", arg);

                } else {
                    return false;
                }

                // Saves the start margins, because each move sets the margins from this base plus
                // the total finger offset instead of adding small steps.
                mMarginLeft = mTouchedParam.leftMargin;
                mMarginTop = mTouchedParam.topMargin;
                mDispLayout.requestLayout();
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mTouchedParam != null) // 按下选中的区域
                {
                    mTouchedParam = null;
                    mTouchedView = null;
                    // Set on every drag end, even when the marker did not move.
                    isTouch = true;
                } else {
                    return false;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mTouchedParam != null) // 按下选中的区域
                {
                    // Example: down at (120,200) on a marker whose margins are (100,180); moving
                    // to (150,190) gives margins (130,170) before clamping.
                    mTouchedParam.leftMargin = mMarginLeft + (int) (event.getX() - mDownX);
                    mTouchedParam.topMargin = mMarginTop + (int) (event.getY() - mDownY);

                    ensurePointPosition();
                    mDispLayout.requestLayout();
                } else {
                    return false;
                }
                break;
            }

        }
        // During a drag, the event is moved to the marker's center before the magnifier gets it.
        if (mTouchedParam != null) {
            float x = mTouchedParam.leftMargin + (mTouchedView.getWidth() / 2.0F);
            float y = mTouchedParam.topMargin + (mTouchedView.getHeight() / 2.0F);
            event.setLocation(x, y);
        }

        return magniferview.DispachTouchEvent(event);
    }

    // 保持定位点不要超出范围
    private void ensurePointPosition() {
        mTouchedParam.leftMargin = Math.max(mTouchedParam.leftMargin, (int) mRectImageDisp.left);
        mTouchedParam.leftMargin = Math.min(mTouchedParam.leftMargin, (int) mRectImageDisp.right
                - mTouchedView.getWidth());

        mTouchedParam.topMargin = Math.max(mTouchedParam.topMargin, (int) mRectImageDisp.top);
        mTouchedParam.topMargin = Math.min(mTouchedParam.topMargin, (int) mRectImageDisp.bottom
                - mTouchedView.getHeight());

    }

    // 是否选中了指定的区域
    private boolean isPointInView(float x, float y, View view) {
        // Compares the point directly with the marker's margins, so the image view and mDispLayout
        // coordinates must share an origin. The bounds are strict, so a touch on the edge is a
        // miss.
        RelativeLayout.LayoutParams pam = (RelativeLayout.LayoutParams) view.getLayoutParams();

        return x > pam.leftMargin && y > pam.topMargin && x < pam.leftMargin + view.getWidth()
                && y < pam.topMargin + view.getHeight();
    }

    /**
     * Reads each marker's center in view pixels, builds full rects around them, maps them to
     * bitmap pixels and sends only the six center values to FaceEditorActivity, then closes this
     * screen. This uses mMatImage, so it must not run before the view has a size.
     */
    private void onBtnDoneClick() {

        // 视图坐标转为位图坐标
        RelativeLayout.LayoutParams pam;
        pam = (RelativeLayout.LayoutParams) mEye1.getLayoutParams();
        int eye1_x = pam.leftMargin + mEye1.getWidth() / 2;
        int eye1_y = pam.topMargin + mEye1.getHeight() / 2;

        pam = (RelativeLayout.LayoutParams) mEye2.getLayoutParams();
        int eye2_x = pam.leftMargin + mEye2.getWidth() / 2;
        int eye2_y = pam.topMargin + mEye2.getHeight() / 2;

        pam = (RelativeLayout.LayoutParams) mMouth.getLayoutParams();
        int mouth_x = pam.leftMargin + mMouth.getWidth() / 2;
        int mouth_y = pam.topMargin + mMouth.getHeight() / 2;

        FaceInfo face = createFace(eye1_x, eye1_y, eye2_x, eye2_y, mouth_x, mouth_y);
        face = mapFaceViewToBmp(face);

        long[] newMark = {
                face.eye1.centerX(), face.eye1.centerY(), face.eye2.centerX(), face.eye2.centerY(),
                face.mouth.centerX(), face.mouth.centerY()
        };

        Intent intent = new Intent();
        intent.setClass(this, FaceEditorActivity.class);
        intent.putExtra("face_new_point", newMark);
        intent.putExtra("face_chin", isTouch);
        startActivity(intent);
        finish();
    }

    // 根据眼睛和嘴巴的位置计算脸部区域
    private FaceInfo createFace(int eye1_x, int eye1_y, int eye2_x, int eye2_y, int mouth_x,
            int mouth_y) {

        // Swaps the eyes so eye1 is always the left one, because the face width is taken from
        // eye2_x - eye1_x.
        if (eye1_x > eye2_x) {
            int x = eye1_x;
            int y = eye1_y;
            eye1_x = eye2_x;
            eye1_y = eye2_y;
            eye2_x = x;
            eye2_y = y;
        }

        FaceInfo face = new FaceInfo();

        // 脸部区域
        int wFace = (eye2_x - eye1_x) * 2;
        int hFace = (mouth_y - eye1_y) * 2;
        int left_face = eye1_x - wFace / 4;
        int top_face = eye1_y - hFace * 9 / 40;
        face.face = new Rect(left_face, top_face, left_face + wFace, top_face + hFace);

        // 左眼区域
        int wEye = wFace * 6 / 20;
        int hEye = hFace * 5 / 20;
        face.eye1 = new Rect(eye1_x - wEye / 2, eye1_y - hEye / 2, eye1_x + wEye / 2, eye1_y + hEye
                / 2);

        // 右眼区域
        face.eye2 = new Rect(eye2_x - wEye / 2, eye2_y - hEye / 2, eye2_x + wEye / 2, eye2_y + hEye
                / 2);

        // 嘴巴区域
        int wMouth = wFace * 1 / 2;
        int hMouth = hFace * 1 / 4;
        face.mouth = new Rect(mouth_x - wMouth / 2, mouth_y - hMouth / 2, mouth_x + wMouth / 2,
                mouth_y + hMouth / 2);
        return face;
    }

    // 脸部在View上的矩形转换到在位图上
    private FaceInfo mapFaceViewToBmp(FaceInfo faceInfo) {
        // The inverse of mMatImage maps view pixels back to bitmap pixels. The result of invert is
        // not checked; a CENTER fit with a nonzero scale can be inverted.
        Matrix matView = new Matrix();
        mMatImage.invert(matView);

        FaceInfo disp = new FaceInfo();
        RectF rcSrc = new RectF(faceInfo.face);
        RectF rcDest = new RectF();

        matView.mapRect(rcDest, rcSrc);
        disp.face = Util.RectFtoRect(rcDest);

        rcSrc.set(faceInfo.eye1);
        matView.mapRect(rcDest, rcSrc);
        disp.eye1 = Util.RectFtoRect(rcDest);

        rcSrc.set(faceInfo.eye2);
        matView.mapRect(rcDest, rcSrc);
        disp.eye2 = Util.RectFtoRect(rcDest);

        rcSrc.set(faceInfo.mouth);
        matView.mapRect(rcDest, rcSrc);
        disp.mouth = Util.RectFtoRect(rcDest);
        return disp;
    }

    @Override
    protected void onDestroy() {
        // The bitmap is saved as JPEG before it is recycled, so onStart can reload it if this
        // instance starts again without it.
        if (mBitmap != null) {
            if (!mIsBmpCached) {
                String originalCache = getCacheDir() + "/bmpfacepoint";
                CacheUtil.cacheBitmap(originalCache, mBitmap, Bitmap.CompressFormat.JPEG);
                mIsBmpCached = true;
            }
            mBitmap.recycle();
            mBitmap = null;
        }

        if (mBmpEye != null) {
            mBmpEye.recycle();
            mBmpEye = null;
        }

        if (mBmpMouth != null) {
            mBmpMouth.recycle();
            mBmpMouth = null;
        }
        // Stops the help animation and destroys the banner before the base class teardown.
        controlCallAnimation(false);
        AdUtils.destory(mGdtBannerView);

        super.onDestroy();
    }

    //初始化广告
    protected BannerView mGdtBannerView = null;

    protected void initAds() {
        // The banner view is kept so onDestroy can pass it to AdUtils.destory.
        mGdtBannerView = AdUtils.loadBannerAds(this, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
    }

    @Override
    protected void onStart() {
        // Restores the bitmap from the cache written in onDestroy. The first start after onCreate
        // finds mBitmap set and skips this.
        if (mBitmap == null) {
            String originalCache = getCacheDir() + "/bmpfacepoint";
            mBitmap = CacheUtil.getCachedBitmap(originalCache);
            mImageView.setImageBitmap(mBitmap);
        }
        super.onStart();
    }

    private void showUnlockDialog() {
        // Resets the unlock overlay to its loading state, binds its buttons, then applies the
        // request result; with requestSucceed false the failure layout is shown and the progress
        // bar hidden.
        boolean requestSucceed = false;
        // 重置弹出框状态
        findViewById(R.id.youdao_load_failed_layout).setVisibility(View.GONE);
        mYoudaoImageView.setVisibility(View.GONE);
        mYoudaoText.setVisibility(View.GONE);
        mYoudaoBtnLinearLayout.setVisibility(View.GONE);
        mYouDaoBar.setVisibility(View.VISIBLE);

        // An empty click listener lets the overlay take taps, so they do not reach the views
        // behind it.
        mLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLockLayout.setVisibility(View.VISIBLE);

        // Confirm and cancel both store the current date for the lock key and continue with gender
        // 3; they differ only in the stats event sent.
        mYoudaoSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfig.setLockDataPreference("bady_gril_btn_main",
                        mConfig.getCurrentData());
                mLockLayout.setVisibility(View.GONE);
                mConfig.setGender(3);
                onBtnDoneClick();
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("page_in", "face_point_boygirl");// ②入场点击
                StatApi.onEvent(mConfig.appContext, "you_dao_event", args);
            }
        });

        mYoudaoCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockLayout.setVisibility(View.GONE);
                mConfig.setLockDataPreference("bady_gril_btn_main",
                        mConfig.getCurrentData());
                mConfig.setGender(3);
                onBtnDoneClick();
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("page_out", "face_point_boygirl");// ②出场点击
                StatApi.onEvent(mConfig.appContext, "you_dao_event", args);
            }
        });

        findViewById(R.id.youdao_close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockLayout.setVisibility(View.GONE);
                // Closing always hides the overlay, but only continues to the editor when the
                // progress bar is already gone; while it shows, the user stays on this screen.
                if (mYouDaoBar.getVisibility() != View.GONE) {
                    return;
                }
                mConfig.setLockDataPreference("bady_gril_btn_main",
                        mConfig.getCurrentData());
                mConfig.setGender(3);
                onBtnDoneClick();
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("page_out", "face_point_boygirl");// ②出场点击
                StatApi.onEvent(mConfig.appContext, "you_dao_event", args);
            }
        });

        if (requestSucceed == false) {
            mYouDaoBar.setVisibility(View.GONE);
            mYoudaoImageView.setVisibility(View.GONE);
            mYoudaoText.setVisibility(View.GONE);
            mYoudaoBtnLinearLayout.setVisibility(View.GONE);
            findViewById(R.id.youdao_load_failed_layout).setVisibility(View.VISIBLE);
        }
    }
}
