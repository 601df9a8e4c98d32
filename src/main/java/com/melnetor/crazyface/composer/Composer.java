/*
 * Holds the current face, chin, hair, glasses, background and text-bubble choices as one shared
 * instance and turns them into a picture. Each setter loads the template's bitmaps, recycles the
 * ones it replaces and hands them to the face, background or text composer. It then re-hands the
 * face composer to the background composer so the face placement is recomputed. draw paints the
 * background scene and bubble once loading is done and a face is set, or else the download panel
 * centred on the background; compose renders the same onto a new bitmap. save and restore snapshot
 * and reapply the choices and transforms.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.melnetor.util.Util;

public class Composer {

	public enum LoadStatus {
		loading,
		done,
		fail,
	}

	private static Composer sInstance = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same one afterwards until
	 * destoryInstance clears it.
	 */
	public static Composer getInstance() {

		if( sInstance == null )
			sInstance = new Composer();

		return sInstance;
	}

	/**
	 * Frees every bitmap the instance holds before dropping it, so the next getInstance starts
	 * from a fresh composer with no choices made.
	 */
	public static void destoryInstance() {

		if( sInstance != null ) {
			sInstance.recycle();
			sInstance = null;
		}
	}

	private ComposerFace mFaceComposer = null;
	private ComposerBg mBgComposer = null;
	private ComposerText mTextComposer = null;
	private ComposerDownload mDownloadComposer = null;

	private Matrix mMatDownload = null;
	
	/**
	 * Resource of mixing face.
	 */
	private Bitmap mBmpChin = null;
	private Bitmap mBmpMask = null;
	private Bitmap mBmpHair = null;
	private Bitmap mBmpBackHair = null;
	private Bitmap mBmpBg = null;
	private Bitmap mBmpGlasses = null;
	private Bitmap mBmpText = null;
	/**
	 * Text the user typed that differed from the bubble's shown text; while non-null, choosing
	 * another bubble keeps it instead of the template's own text.
	 */
	private String mUserText = null;

	/**
	 * Set by setFace; until then draw paints nothing, even after loading is done.
	 */
	private boolean mIsFaceReady = false;
	
	private TemplateChin mTempChin = null;
	private TemplateHair mTempHair = null;
	private TemplateBg mTempBg = null;
	private TemplateGlasses mTempGlasses = null;
	private TemplateText mTempText = null;
	
	/**
	 * Snapshot filled by save and reapplied by restore; it holds template references, so restore
	 * can load their images again after recycle freed them.
	 */
	private TemplateChin mSavedChin = null;
	private TemplateHair mSavedHair = null;
	private TemplateBg mSavedBg = null;
	private TemplateGlasses mSavedGlasses = null;
	private TemplateText mSavedText = null;
	private String mSavedStr = null;
	private PointF mSavedTxtOffset = null;
	private Point mSavedFaceOffset = null;
	private float mSavedFaceRotate = 0;
	private float mSavedFaceScale = 1;
	
	/**
	 * The background composer is linked to the face composer here, so later setters only re-hand
	 * it to make it rebuild the face matrix.
	 */
	public Composer() {
		
		mFaceComposer = new ComposerFace();

		mBgComposer = new ComposerBg();
		mBgComposer.setFace(mFaceComposer);

		mTextComposer = new ComposerText();
		mDownloadComposer = new ComposerDownload();
		
		mMatDownload = new Matrix();
	}

	public void setFace(Bitmap face, Rect face_uv, Point[] ft_points, int sample_size) {

		mFaceComposer.setFace(face, face_uv, ft_points, sample_size);
		// Re-handing the face composer makes the background composer rebuild its face matrix from
		// the new face's pivot.
		mBgComposer.setFace(mFaceComposer);
		mIsFaceReady = true;
	}

	public void setChin(TemplateChin tmp) {

		// Same template with its bitmaps still loaded means nothing to do; after recycle the
		// bitmap is null, so the same template is loaded again.
		if( tmp == mTempChin && mBmpChin != null )
			return;

		// The old mask and chin are recycled before the new template's are fetched, so nothing may
		// keep drawing the old bitmaps afterwards.
		if( mBmpMask != null )
			mBmpMask.recycle();

		if( mBmpChin != null )
			mBmpChin.recycle();
		
		mTempChin = tmp;
		
		mBmpMask = mTempChin.getMask();
		Util.Assert(mBmpMask != null);
		mBmpChin = mTempChin.getImage();
		Util.Assert(mBmpChin != null);
		
		mFaceComposer.setChin(mBmpMask, mBmpChin, mTempChin.getPivotX(), mTempChin.getPivotY());
		mBgComposer.setFace(mFaceComposer);
	}
	
	public void setTextBubble(TemplateText txt) {
		
		boolean load_ok = false;
		
		// Same bubble already loaded: keep it and its text as they are.
		if( txt == mTempText && mBmpText != null )
			return;
		
		if( mBmpText != null ) {
			mBmpText.recycle();
			mBmpText = null;
		}
		
		mTempText = txt;
		
		// A null template or a failed image load goes to the else branch, which clears the frame
		// and text and forgets any user text.
		if( mTempText != null ) {
			mBmpText = txt.getImage();
			load_ok = mBmpText != null;
		}
		
		if( load_ok ) {
			mTextComposer.setFrame(mBmpText, txt.getTextArea(), txt.isRightToFace());
			// The template's default text is applied only when the user has not typed their own,
			// so the user's text survives a bubble change.
			if( mUserText == null )
				mTextComposer.setText(txt.getText());
			
		}  else {
			mTextComposer.setFrame(null, null, true);
			mTextComposer.setText(null);
			mUserText = null;
		}
	}
	
	public TemplateText getTextBubble() {
		
		return mTempText;
	}
	
	public void setText(String text) {

		// Null clears the user text; text equal to what is already shown leaves it as it was; any
		// other text becomes the user's text. Example: the bubble shows its template text and the
		// user types something else, so a later bubble switch keeps the typed text.
		if( text == null )
			mUserText = null;
		else if( !text.equals(mTextComposer.getText()) )
			mUserText = text;
		
		mTextComposer.setText(text);
	}
	
	public String getText() {
	
		return mTextComposer.getText();
	}
	
	public TemplateChin getChin() {

		return mTempChin;
	}

	public void setHair(TemplateHair tmp) {

		if( tmp == mTempHair && mBmpHair != null )
			return;

		if( mBmpHair != null )
			mBmpHair.recycle();
		
		mTempHair = tmp;

		mBmpHair = mTempHair.getImage();
		Util.Assert(mBmpHair != null);

		// Back hair is replaced together with the front hair and is passed to the face composer
		// before it.
		if( mBmpBackHair != null )
			mBmpBackHair.recycle();
		mBmpBackHair = tmp.getBackHairImage();

		mFaceComposer.setBackHair(mBmpBackHair, mTempHair.getBackPivotX(), mTempHair.getBackPivotY());
		mFaceComposer.setHair(mBmpHair, mTempHair.getPivotX(), mTempHair.getPivotY());
		mBgComposer.setFace(mFaceComposer);
	}

	public TemplateHair getHair() {

		return mTempHair;
	}

	public void setBg(TemplateBg tmp) {

		// A null template or one without an image is ignored, keeping the current background.
		if( tmp == null || tmp != null && tmp.getImage() == null )
			return;

		if( tmp == mTempBg && mBmpBg != null )
			return;

		if( mBmpBg != null )
			mBmpBg.recycle();
		
		mTempBg = tmp;
		mBmpBg = mTempBg.getImage();
		Util.Assert(mBmpBg != null);
		
		// Face and body are both placed relative to the template's pivot, the point on the
		// background where their own pivots land.
		mBgComposer.setBg(mBmpBg, mTempBg.getFaceScale(), mTempBg.getFaceAngle(), mTempBg.getPivotX(), mTempBg.getPivotY());
		mBgComposer.setBody(mTempBg.getBodyImage(), mTempBg.getBodyScale(), mTempBg.getBodyAngle(), mTempBg.getBodyPivotX(), mTempBg.getBodyPivotY());

		// The text composer receives the same pivot, scale and angle as the face, plus the
		// background's size.
		mTextComposer.setTransform(mTempBg.getPivotX(), mTempBg.getPivotY(), mTempBg.getFaceScale(), mTempBg.getFaceAngle(), mBmpBg.getWidth(), mBmpBg.getHeight());
	}

	public TemplateBg getBg() {

		return mTempBg;
	}
	
	public void setGlasses(TemplateGlasses tmp) {

		if( tmp == mTempGlasses && mBmpGlasses != null )
			return;

		if( mBmpGlasses != null )
			mBmpGlasses.recycle();
		
		mTempGlasses = tmp;
		// No glasses (none chosen before a save) leaves the face without them.
		mBmpGlasses = mTempGlasses == null ? null : mTempGlasses.getImage();

		mFaceComposer.setGlasses(mBmpGlasses);
		mBgComposer.setFace(mFaceComposer);
	}
	
	public TemplateGlasses getGlasses() {
		
		return mTempGlasses;
	}

	public void setLoadStatus(LoadStatus status) {
		
		// The download composer gets the status first so it remeasures before its width and height
		// are read below.
		mDownloadComposer.setLoadStatus(status);
		// For loading or fail, the panel is centred on the background. Example: background 480x640
		// and panel 200x250 give a translation of (140, 195); with no background the sizes are 0
		// and the offset goes negative.
		if( !status.equals(LoadStatus.done) ) {
			
			mMatDownload.reset();
			
			int w = mDownloadComposer.getWidth();
			int h = mDownloadComposer.getHeight();
			
			float dx = (getWidth() - w) / 2f;
			float dy = (getHeight() - h) / 2f;
			mMatDownload.postTranslate(dx, dy);
		}
	}
	
	public LoadStatus getLoadStatus() {
		
		return mDownloadComposer.getLoadStatus();
	}
	
	public boolean isPointInFace(int x, int y) {

		return mBgComposer.isPointInFace(x, y);
	}
	
	public boolean isPointInText(int x, int y) {
		return mTextComposer.isPointInText(x, y);
	}
	
	public boolean isPointInRetryButton(float x, float y) {
		
		// The touch point is mapped through the inverse of the centring translation into panel
		// coordinates. Example: translation (140, 195) turns a touch at (150, 215) into (10, 20).
		float[] p = new float[2];
		p[0] = x; p[1] = y;
		
		Matrix mat = new Matrix();
		mMatDownload.invert(mat);
		
		mat.mapPoints(p);
		
		return mDownloadComposer.isPointInRetryButton(p[0], p[1]);
	}
	
	public void setRetryButtonPressed(boolean isPressed) {
		mDownloadComposer.setRetryButtonPressed(isPressed);
	}

	public void resetFaceTransform() {

		mFaceComposer.resetFaceTransform();
	}
	
	public void moveFace(int xoffset, int yoffset) {

		mFaceComposer.move(xoffset, yoffset);
	}
	
	public void scaleFace(float scale) {

		mFaceComposer.scale(scale);
	}

	public void rotateFace(float angle) {

		mFaceComposer.rotate(angle);
	}
	
	public void moveText(float dx, float dy) {
		
		mTextComposer.move(dx, dy);
	}

	public Bitmap compose() {

		// Without a background there is no output size, so null is returned.
		if( mBmpBg == null )
			return null;
		
		Bitmap res = Bitmap.createBitmap(mBmpBg.getWidth(), mBmpBg.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(res);
		// Enables anti-aliasing and bitmap filtering for every draw onto this canvas.
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);

		draw(canvas);
		
		// Widget overlays are drawn over the composed scene, sized to the background.
		WidgetCtrlTransList trans_list = WidgetCtrlTransList.getInstance();
		trans_list.compose(canvas, getWidth(), getHeight());
		
		return res;
	}
	
	public void draw(Canvas c) {

		// While loading or failed, only the download panel is drawn, shifted by the centring
		// matrix; save and restore keep that shift off later draws.
		if( !mDownloadComposer.getLoadStatus().equals(LoadStatus.done)) {

			c.save();
			c.concat(mMatDownload);
			mDownloadComposer.draw(c);
			c.restore();
			
		} else if( mIsFaceReady ) {
			// Background scene first, then the text bubble over it.
			mBgComposer.draw(c);
			mTextComposer.draw(c);
		} 
		
	}

	public int getWidth() {

		return mBmpBg == null ? 0 : mBmpBg.getWidth();
	}

	public int getHeight() {

		return mBmpBg == null ? 0 : mBmpBg.getHeight();
	}

	/**
	 * Frees every bitmap but keeps the template references, so a later setter or restore with the
	 * same templates loads them anew.
	 */
	public void recycle() {

		if( mBmpMask != null ) {
			mBmpMask.recycle();
			mBmpMask = null;
		}
		
		if( mBmpChin != null ) {
			mBmpChin.recycle();
			mBmpChin = null;
		}
		
		if( mBmpHair != null ) {
			mBmpHair.recycle();
			mBmpHair = null;
		}

		if( mBmpBackHair != null ) {
			mBmpBackHair.recycle();
			mBmpBackHair = null;
		}

		if( mBmpGlasses != null ) {
			mBmpGlasses.recycle();
			mBmpGlasses = null;
		}

		if( mBmpBg != null ) {
			mBmpBg.recycle();
			mBmpBg = null;
		}
		
		if( mBmpText != null ) {
			mBmpText.recycle();
			mBmpText = null;
		}
		
		mDownloadComposer.recycle();
		
	}
	
	public void save() {
		
		mSavedChin = mTempChin;
		mSavedHair = mTempHair;
		mSavedBg = mTempBg;
		mSavedGlasses = mTempGlasses;
		mSavedText = mTempText;
		
		// Text and offset are read from the text composer, so both template text and user text are
		// captured.
		mSavedStr = mTextComposer.getText();
		mSavedTxtOffset = mTextComposer.getOffset();
		
		mSavedFaceOffset = mFaceComposer.getFaceOffset();
		mSavedFaceRotate = mFaceComposer.getFaceRotate();
		mSavedFaceScale = mFaceComposer.getFaceScale();
	}
	
	public void restore() {

		// Nothing is restored unless chin, hair and background were saved, since setChin and
		// setHair dereference their template.
		if( mSavedChin == null || mSavedHair == null || mSavedBg == null  )
			return;
				
		setChin(mSavedChin);
		setHair(mSavedHair);
		setBg(mSavedBg);
		setGlasses(mSavedGlasses);
		setTextBubble(mSavedText);
		// Applied after setTextBubble, which may have put the template's default text, so the
		// saved text wins; setting the text composer directly leaves the user-text field as it
		// was.
		mTextComposer.setText(mSavedStr);
		mTextComposer.setOffset(mSavedTxtOffset);
		mFaceComposer.setFaceTransform(mSavedFaceOffset, mSavedFaceScale, mSavedFaceRotate);
		// Rebuilds the download panel's sizes and bitmaps, which recycle may have freed.
		mDownloadComposer.messure();
	}
}
