/*
 * Hosts a three-step photo screen: it decodes image bytes passed in the launching intent, shows a
 * white-bordered copy, and lets the user pick one of two styles, then one of four filter block
 * sizes, then save or share the result. stepIndex (1 style, 2 filter, 3 share panel) drives the
 * back key, while finishable and showExitDialog flip when the share panel opens. A filter run
 * starts a thread on BlockDrawRunnable, given this activity, and the filter buttons stay disabled
 * until PreActivityHandler gets message 3. Saving runs on its own thread, and handler message 5
 * toasts and then calls shareToWeibo.
 */
package com.garvefen.figurepicture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.garvefen.common.util.image.BitmapUtil;
import com.garvefen.figurepicture.dialog.DialogEffects;
import com.garvefen.figurepicture.dialog.EffectsDialogBuilder;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class PreActivity extends Activity implements View.OnClickListener {
	//===screen size===
	private int screenWidth;
	/**
	 * Only screenHeight feeds the layout: initViews sets the root padding to 2% of it.
	 */
	private int screenHeight;
	
	//===main layouts===
	private RelativeLayout rootLayout;
	private LinearLayout filterLayout;
	private LinearLayout styleLayout;
	private LinearLayout shareLayout;
	/**
	 * Package-private because PreActivityHandler toggles its clickability on message 3.
	 */
	RelativeLayout editSaveLayout;
	private RelativeLayout editExitLayout;
	private RelativeLayout exitLayout;
	
	//===styles  ===
	private ImageView styleOneButton;
	private ImageView styleTwoButton;
		
	//===Bitmap Objects===
	Bitmap sourceBitmap,workingBitmap;
	/**
	 * Watermarked copy of workingBitmap built by composeWatermark when the share panel opens; the
	 * WeChat share sends it, so it is null before then.
	 */
	Bitmap shareBitmap;
	int imageHeight;
	int imageWidth;
	/**
	 * Always wraps the current workingBitmap; every place that swaps workingBitmap builds a new
	 * Canvas too, otherwise drawing would go to the discarded bitmap.
	 */
	Canvas canvas;
	Paint paint;
	ImageView imageView;
	ProgressBar progressBar;
	/**
	 * Path handed to the Weibo share by shareToWeibo.
	 */
	String imagePath;
	
	//===weixin api ===
	private IWXAPI wxApi;
	/**
	 * Kept in a field so onDestroy can recycle the last thumbnail built by shareToWeixin.
	 */
	private Bitmap thumbBitmap;
	/**
	 * Decoded once in initBitmap and drawn at the bottom-left corner of each share copy.
	 */
	private Bitmap watermarkBitmap;
	
	//===background thread===
	private Thread worker;
	
	//===filters===
	ImageView filterButton1;
	ImageView filterButton2;
	ImageView filterButton3;
	ImageView filterButton4;
	
	//===share panel===
	private ImageView saveButton;
	private ImageView wechatButton;
	private ImageView weiboButton;
	private ImageView momentsButton;	
		
	//== state flags
	private boolean notSavedYet = true;
	/**
	 * Set when the share panel opens; from then on the back key shows the leave dialog.
	 */
	private boolean showExitDialog = false;
	/**
	 * 1 is style choice, 2 filter choice, 3 share panel; the style buttons and editSave raise it,
	 * the back key and editExit lower it.
	 */
	private int stepIndex = 1;
	//== params used for blocks
	int blockSize = 4;
	int gridSize = blockSize*2+4;
	int offsetX = gridSize/2;
	int offsetY = gridSize/2;
	//=== styles which can be run
	boolean useStyleA = true;
	boolean useStyleB = true;
	//===exit flag
	private boolean finishable = true;
	
	//===anims===	
	private Animation enterAnim;
	private Animation exitAnim;
	
	//===handler===
	Handler handler = new PreActivityHandler(this);
	
	/**
	 * Draws a 1-pixel white line along each edge in place, so the bitmap must be mutable; for
	 * 200x100 the lines run at x 0 and 199 and y 0 and 99. It returns the same object it was
	 * given.
	 */
	private Bitmap drawBorder(final Bitmap bitmap) {
		Paint borderPaint = new Paint();
		borderPaint.setColor(Color.WHITE);
		Canvas borderCanvas = new Canvas(bitmap);
		borderCanvas.drawLine(0,  0, bitmap.getWidth()-1,  0, borderPaint);
		borderCanvas.drawLine(0,  bitmap.getHeight()-1, bitmap.getWidth()-1,  bitmap.getHeight()-1, borderPaint);
		borderCanvas.drawLine(0,  0, 0,  bitmap.getHeight()-1, borderPaint);
		borderCanvas.drawLine(bitmap.getWidth()-1,  0, bitmap.getWidth()-1,  bitmap.getHeight()-1, borderPaint);
		
		return bitmap;
	}
		
	//== construct a timestamped name
	private String makeTimestampedName(final String prefix) {
		// A null prefix yields only the current milliseconds; otherwise they are appended, as with
		// the "img" transaction ids.
		return prefix == null 
				? String.valueOf(System.currentTimeMillis())
						: prefix + System.currentTimeMillis();
	}
	
	/**
	 * Reads the image bytes from the "bitmap" extra; a missing extra makes bitmapBytes null, and
	 * bytes that do not decode leave sourceBitmap null, so either way a NullPointerException
	 * follows at once.
	 */
	private void initBitmap() {		
		//获取传过来的照片
		final Intent intent = getIntent();
		final byte[] bitmapBytes = intent.getByteArrayExtra("bitmap");
		//生成Bitmap
		sourceBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
		imageHeight = sourceBitmap.getHeight();
		imageWidth = sourceBitmap.getWidth();
		//workingBitmap 是用来做处理，而sourceBitmap是用来set到界面上，不需要动态变化
		workingBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
		//分配水印内存
		watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);	
		//画布与画法
		canvas = new Canvas(workingBitmap);
		// The border goes on a fresh mutable copy, so the first workingBitmap, copied before it,
		// stays borderless while sourceBitmap becomes the bordered image shown and used for
		// resets; imageWidth and imageHeight are read before the border too.
		paint = new Paint();
		//给原图加白色边框
		sourceBitmap = drawBorder(sourceBitmap.copy(sourceBitmap.getConfig(), true));					
	}
	
	/**
	 * Weixin share.
	 * @param scene - share type, 0 friends, 1 moments
	 */
	private void shareToWeixin(final int scene) {
		//分配与微信相关的内存
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WEIXIN_APP_ID");
		// A new API object is created and registered on every share tap, replacing the one from
		// onCreate.
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");
		// A support level of 0 is taken as WeChat missing: a toast is shown and nothing is sent.
		if (wxApi.getWXAppSupportAPI() == 0) { 
			Toast.makeText(getApplicationContext(),"未安装微信，请先安装", Toast.LENGTH_SHORT).show();	 
			return;
		}		
		//参数与图片生成
		final WXImageObject imageObject = new WXImageObject(shareBitmap);
		final WXMediaMessage msg = new WXMediaMessage();  
		msg.mediaObject = imageObject;  
		// The thumbnail is always 100x150, whatever the image's aspect ratio.
		thumbBitmap = Bitmap.createScaledBitmap(shareBitmap, 100, 150, true);
		msg.thumbData = BitmapUtil.toByteArray(thumbBitmap, true);
		final SendMessageToWX.Req req = new SendMessageToWX.Req();  
		// Millisecond timestamps keep transaction ids distinct between taps.
		req.transaction = makeTimestampedName("img");  
		req.message = msg;  
		req.scene = scene;
		//发送请求  
		wxApi.sendReq(req);
	}

	/**
	 * Must run after initViews, since each field here is null until findViewById fills it.
	 */
	private void bindClickListeners() {
		exitLayout.setOnClickListener(this);
		editSaveLayout.setOnClickListener(this);
		editExitLayout.setOnClickListener(this);
		filterButton1.setOnClickListener(this);
		filterButton2.setOnClickListener(this);
		filterButton3.setOnClickListener(this);
		filterButton4.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		momentsButton.setOnClickListener(this);
		styleOneButton.setOnClickListener(this);
		styleTwoButton.setOnClickListener(this);
	}
	
	/**
	 * The fields are written before startWorker, and writes made before Thread.start are visible
	 * to the new thread. All filter buttons and editSave stay unclickable until handler
	 * message 3, so only one worker draws on the canvas at a time.
	 */
	private void applyBlockSize(final int newBlockSize) {
		progressBar.setVisibility(View.VISIBLE);
		blockSize = newBlockSize;		
		// For the four filters 4, 8, 12 and 16 this gives grid sizes 10, 18, 26 and 34, and
		// offsets of half that: 5, 9, 13 and 17.
		gridSize = blockSize*2+2;		
		offsetX = gridSize/2;
		offsetY = gridSize/2;
		// Starting the worker before disabling the buttons is still ordered correctly: the handler
		// runs on this main thread and cannot reach message 3 until onClick returns.
		startWorker();	
		editExitLayout.setVisibility(View.VISIBLE);
		editSaveLayout.setVisibility(View.VISIBLE);
		exitLayout.setVisibility(View.INVISIBLE);
		filterButton1.setClickable(false);
		filterButton2.setClickable(false);
		filterButton3.setClickable(false);
		filterButton4.setClickable(false);
		editSaveLayout.setClickable(false);
	}

	/**
	 * Must follow setContentView, which creates the views looked up here.
	 */
	private void initViews() {
		enterAnim = AnimationUtils.loadAnimation(this, R.anim.footer_enter);
		// Both animations come from the same footer_enter resource.
		exitAnim = AnimationUtils.loadAnimation(this, R.anim.footer_enter);
		
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
	    screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		progressBar = (ProgressBar)findViewById(R.id.foreProgressBar);
		styleOneButton = (ImageView)findViewById(R.id.styleButton1);
		styleTwoButton = (ImageView)findViewById(R.id.styleButton2);
		imageView = (ImageView)findViewById(R.id.sourceImage);
		styleLayout = (LinearLayout)findViewById(R.id.style_interface);
		rootLayout = (RelativeLayout)findViewById(R.id.pre_activity_root);
		// 2% of screen height, truncated: a 1920-pixel-tall screen gives 38 pixels on every side.
		final int padding=(int)(screenHeight* 0.02);
	    rootLayout.setPadding(padding, padding, padding, padding);
		filterLayout = (LinearLayout)findViewById(R.id.filter_interface);
		filterButton1 = (ImageView)findViewById(R.id.filterButton1);
		filterButton2 = (ImageView)findViewById(R.id.filterButton2);
		filterButton3 = (ImageView)findViewById(R.id.filterButton3);
		filterButton4 = (ImageView)findViewById(R.id.filterButton4);
		shareLayout = (LinearLayout)findViewById(R.id.footer_share);
		saveButton = (ImageView)findViewById(R.id.saveBtn);
		wechatButton = (ImageView)findViewById(R.id.wechatBtn);
		weiboButton = (ImageView)findViewById(R.id.weiboBtn);
		momentsButton = (ImageView)findViewById(R.id.momentsBtn);
		editExitLayout = (RelativeLayout)findViewById(R.id.editExit);
		editSaveLayout = (RelativeLayout)findViewById(R.id.editSave);
		exitLayout = (RelativeLayout)findViewById(R.id.gotoExitActivity);		
		// The cancel button gets half the display width, e.g. 540 on a 1080-wide screen.
		ViewGroup.LayoutParams lp = exitLayout.getLayoutParams();
	    lp.height  = ViewGroup.LayoutParams.WRAP_CONTENT;
	    lp.width = getWindowManager().getDefaultDisplay().getWidth()/2;
	}
	
	/**
	 * Snapshots the filtered workingBitmap and draws the watermark flush with the bottom-left: for
	 * an 800-high image and a 60-high watermark, y is 740. Each call replaces shareBitmap.
	 */
	private void composeWatermark() {
		shareBitmap = workingBitmap.copy(workingBitmap.getConfig(), true);
		final Canvas canvas = new Canvas(shareBitmap);
		canvas.drawBitmap(watermarkBitmap, 0, workingBitmap.getHeight() - watermarkBitmap.getHeight(), null);
	}
	
	private void saveImage() {
		new SaveImageThread(this).start();
	}
	
	private void saveForWeibo() {
		new SaveForWeiboThread(this).start();
	}
	
	/**
	 * The thread is kept in a field so editExit and the back key can interrupt it.
	 */
	private void startWorker() {
		worker = new Thread(new BlockDrawRunnable(this));
		worker.start();
	}
	
	/**
	 * Package-private so PreActivityHandler can call it on message 5.
	 */
	final void shareToWeibo() {
		final Platform.ShareParams sp = new Platform.ShareParams();
		sp.setImagePath(imagePath);   
		final Platform weibo = ShareSDK.getPlatform(getApplicationContext(), SinaWeibo.NAME);
		weibo.setPlatformActionListener(new WeiboShareListener(this));
		weibo.share(sp);
	}
	
	@Override
	public void onClick(final View view) {    
		// Dispatches on the tapped view's id; cases group by step: cancel and the two styles, the
		// share panel, the four filters, then editSave and editExit.
		switch (view.getId()){            
		//============================================ 第一步 操作开始 ==========
		//第一步中出现了三个按钮，取消按钮、风格一按钮、风格二按钮
            //操作：1.点击取消按钮，关闭本页
		case R.id.gotoExitActivity:
			((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
			finish();
			break;
		case R.id.styleButton1: //操作：2.点击风格一的按钮，进入滤镜选择，改变四个滤镜按钮的样式
			stepIndex++;
			// Shows the mutable working copy rather than the bordered original.
			imageView.setImageBitmap(workingBitmap);
			((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
			// The style two case below mirrors this one with the b icon set.
			useStyleA = true;
			useStyleB = false;
			filterButton1.setImageResource(R.drawable.a1);
			filterButton2.setImageResource(R.drawable.a2);
			filterButton3.setImageResource(R.drawable.a3);
			filterButton4.setImageResource(R.drawable.a4);								
			styleLayout.clearAnimation();
			filterLayout.setAnimation(exitAnim);
			exitAnim.start();
			filterLayout.setVisibility(View.VISIBLE);
			styleLayout.setVisibility(View.INVISIBLE);
			exitLayout.setVisibility(View.INVISIBLE);
			editSaveLayout.setVisibility(View.VISIBLE);
			editExitLayout.setVisibility(View.VISIBLE);  
			break;
		case R.id.styleButton2:   //操作：3.点击风格二的按钮，进入滤镜选择，改变四个滤镜按钮的样式
			stepIndex++;
			imageView.setImageBitmap(workingBitmap);
			((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
			useStyleA = false;
			useStyleB = true;
			filterButton1.setImageResource(R.drawable.b1);
			filterButton2.setImageResource(R.drawable.b2);
			filterButton3.setImageResource(R.drawable.b3);
			filterButton4.setImageResource(R.drawable.b4);
			styleLayout.clearAnimation();
			filterLayout.setAnimation(exitAnim);
			exitAnim.start();
			filterLayout.setVisibility(View.VISIBLE);
			styleLayout.setVisibility(View.INVISIBLE);
			exitLayout.setVisibility(View.INVISIBLE);
			editSaveLayout.setVisibility(View.VISIBLE);
			editExitLayout.setVisibility(View.VISIBLE);
			break;
		//========================================== 分享面板 ==========
			//分享面板有四个按钮：保存、微信、微博、朋友圈
		case R.id.saveBtn:  //操作：1.点击保存按钮，保存图片
			((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
			// Only the first save runs; a second tap just shows a toast.
			if (notSavedYet) {
				saveImage();
				notSavedYet = false;
			} else {
				Toast.makeText(getApplicationContext(), "已经保存过了", Toast.LENGTH_LONG).show();
			}			
			break;
		case R.id.wechatBtn:   //操作：2.点击微信按钮，把图片分享给微信好友
			((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
			shareToWeixin(0);
			break;
		case R.id.weiboBtn:   //操作：3.点击微博按钮，保存图片之后再分享到微博
			((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
			// The first tap only starts SaveForWeiboThread; shareToWeibo runs directly here only
			// once notSavedYet is already false, including after a plain save.
			if (notSavedYet) {
				saveForWeibo();
				notSavedYet = false;
			} else {
				shareToWeibo();
			}
			break;
		case R.id.momentsBtn:  //操作：4.点击分享朋友圈按钮，把图片分享给微信好友圈
			((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
			shareToWeixin(1);
			break;
		//===== 滤镜按钮：设置块大小并启动后台处理 ==========================
		case R.id.filterButton1:  //操作：1：点击滤镜1按钮
			((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
			// The chosen filter's button is disabled and the rest enabled, though applyBlockSize
			// then disables all four until message 3.
			filterButton1.setClickable(false);
			filterButton2.setClickable(true);
			filterButton3.setClickable(true);
			filterButton4.setClickable(true);
			// The _h icon marks the selected filter; the other three get their plain icons back.
			if (useStyleA) {
				filterButton1.setImageResource(R.drawable.a1_h);
				filterButton2.setImageResource(R.drawable.a2);
				filterButton3.setImageResource(R.drawable.a3);
				filterButton4.setImageResource(R.drawable.a4);
			}
			if (useStyleB) {
				filterButton1.setImageResource(R.drawable.b1_h);
				filterButton2.setImageResource(R.drawable.b2);
				filterButton3.setImageResource(R.drawable.b3);
				filterButton4.setImageResource(R.drawable.b4);
			}
			// Filters 1 to 4 map to block sizes 4, 8, 12 and 16.
			applyBlockSize(4);    //apply filter 1
			break;
		case R.id.filterButton2:   //操作：2：点击滤镜2按钮
			((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
			filterButton1.setClickable(true);
			filterButton2.setClickable(false);
			filterButton3.setClickable(true);
			filterButton4.setClickable(true);
			if (useStyleA) {
				filterButton1.setImageResource(R.drawable.a1);
				filterButton2.setImageResource(R.drawable.a2_h);
				filterButton3.setImageResource(R.drawable.a3);
				filterButton4.setImageResource(R.drawable.a4);
			}
			if (useStyleB) {
				filterButton1.setImageResource(R.drawable.b1);
				filterButton2.setImageResource(R.drawable.b2_h);
				filterButton3.setImageResource(R.drawable.b3);
				filterButton4.setImageResource(R.drawable.b4);
			}
			applyBlockSize(8);  //apply filter 2
			break;
		case R.id.filterButton3:
			((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
			filterButton1.setClickable(true);
			filterButton2.setClickable(true);
			filterButton3.setClickable(false);
			filterButton4.setClickable(true);
			if (useStyleA) {
				filterButton1.setImageResource(R.drawable.a1);
				filterButton2.setImageResource(R.drawable.a2);
				filterButton3.setImageResource(R.drawable.a3_h);
				filterButton4.setImageResource(R.drawable.a4);
			}
			if (useStyleB) {
				filterButton1.setImageResource(R.drawable.b1);
				filterButton2.setImageResource(R.drawable.b2);
				filterButton3.setImageResource(R.drawable.b3_h);
				filterButton4.setImageResource(R.drawable.b4);
			}
			applyBlockSize(12);   //apply filter 3
			break;
		case R.id.filterButton4:
			((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
			filterButton1.setClickable(true);
			filterButton2.setClickable(true);
			filterButton3.setClickable(true);
			filterButton4.setClickable(false);
			if (useStyleA) {
				filterButton1.setImageResource(R.drawable.a1);
				filterButton2.setImageResource(R.drawable.a2);
				filterButton3.setImageResource(R.drawable.a3);
				filterButton4.setImageResource(R.drawable.a4_h);
			}
			if (useStyleB) {
				filterButton1.setImageResource(R.drawable.b1);
				filterButton2.setImageResource(R.drawable.b2);
				filterButton3.setImageResource(R.drawable.b3);
				filterButton4.setImageResource(R.drawable.b4_h);
			}
			applyBlockSize(16);  //apply filter 4
			break;
			//=============================================== 返回与分享 ==========
		case R.id.editSave:
    	//点击分享：合成水印并显示分享面板
			stepIndex++;
			((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
			// editSave is unclickable while a filter run awaits message 3, so the watermark copy
			// below is taken from a finished working image, or from the plain copy if no filter
			// ran.
			filterLayout.clearAnimation();
			composeWatermark();
			showExitDialog = true;
			editSaveLayout.setVisibility(View.INVISIBLE);
			finishable = false;
			filterLayout.setVisibility(View.GONE);
			shareLayout.setAnimation(enterAnim);
			enterAnim.start();
			shareLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.editExit:
			// In the share panel, editExit sets MainActivity's static returnedFromShare flag
			// before finishing.
			if (!finishable){  //已显示分享面板时，直接关闭本页
				((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
				MainActivity.returnedFromShare = true;			
				finish();
				finishable = true;
				break;
			}
			// Returns to the style step with the same reset the back key performs at step 2.
			if (finishable) {  //1.点击返回，回上一页
				((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
				stepIndex--;
				filterLayout.clearAnimation();
				filterLayout.setVisibility(View.GONE);
				styleLayout.setAnimation(enterAnim);
				enterAnim.start();
				styleLayout.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(sourceBitmap);		
				if (worker != null) {
					if (worker.isAlive()) {
						// interrupt only sets the thread's interrupt flag; the worker stops early
						// only if its code checks it.
						worker.interrupt();
					}
				}
				progressBar.setVisibility(View.INVISIBLE);
				
				filterButton1.setClickable(true);
				filterButton2.setClickable(true);
				filterButton3.setClickable(true);
				filterButton4.setClickable(true);
				// Buttons are re-enabled here directly, not through handler message 3.
				editSaveLayout.setClickable(true);
				
				// A fresh copy of the bordered source discards any partial filter drawing, and the
				// canvas is rebuilt to target it.
				workingBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
				canvas = new Canvas(workingBitmap);
				editExitLayout.setVisibility(View.GONE);
				editSaveLayout.setVisibility(View.GONE);				
				exitLayout.setVisibility(View.VISIBLE);
				filterLayout.setVisibility(View.INVISIBLE);
				styleLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override    
	protected void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");
		// requestWindowFeature must precede setContentView, which Android enforces by throwing
		// otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pre);
		// Views first, then listeners on them, then the bitmaps that imageView displays.
		initViews();
		bindClickListeners();
		initBitmap();
	    if(sourceBitmap!=null){
	    	imageView.setImageBitmap(sourceBitmap);
	    }
	}
	
    @Override
    protected void onRestart(){
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The first three are set unconditionally by initBitmap; the share and thumbnail bitmaps
        // exist only after a share step, hence the null checks.
        sourceBitmap.recycle();
        workingBitmap.recycle();
        watermarkBitmap.recycle();
        if (shareBitmap != null) {
        	shareBitmap.recycle();
        }
        if (thumbBitmap != null) {
        	thumbBitmap.recycle();
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onStop(){
        super.onStop();        
    }
	@Override
	//返回键：逐步退回上一步，在分享面板时弹出确认对话框
	public boolean onKeyDown(int keycode, KeyEvent keyevent) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			// At step 3 neither step branch runs; the dialog check below handles it.
			if (stepIndex == 1) {
				finish();
			}
			// Same reset as the editExit back path: interrupt the worker, restore the buttons, and
			// replace workingBitmap and canvas with a fresh bordered copy.
			if (stepIndex==2) {
				filterLayout.clearAnimation();
				filterLayout.setVisibility(View.GONE);
				styleLayout.setAnimation(enterAnim);
				enterAnim.start();
				styleLayout.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(sourceBitmap);		
				if (worker != null) {
					if (worker.isAlive()) {
						worker.interrupt();
					}
				}
				progressBar.setVisibility(View.INVISIBLE);
				
				filterButton1.setClickable(true);
				filterButton2.setClickable(true);
				filterButton3.setClickable(true);
				filterButton4.setClickable(true);
				editSaveLayout.setClickable(true);
				
				workingBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
				canvas = new Canvas(workingBitmap);
				editExitLayout.setVisibility(View.GONE);
				editSaveLayout.setVisibility(View.GONE);				
				exitLayout.setVisibility(View.VISIBLE);
				filterLayout.setVisibility(View.INVISIBLE);
				styleLayout.setVisibility(View.VISIBLE);
				stepIndex--;
			}
			// True from editSave onward and never cleared here, so every back press in the share
			// panel shows the dialog instead of leaving.
			if (showExitDialog) {
				// The leave and stay listeners receive this activity; the stay listener also gets
				// the builder.
				EffectsDialogBuilder dialogBuilder = EffectsDialogBuilder.getInstance(this);
		        dialogBuilder.withTitle("不要走！").withTitleColor("#FFFFFF").withDividerColor("#11000000").withMessage("其实我想走！")
		                    .withMessageColor("#FFFFFF")
		                    .withIcon(getResources().getDrawable(R.drawable.like)).withCancelable(true)
		                    .withDuration(700)
		                    .withEffect(DialogEffects.Slit)				                 
		                    .withButton1Text("残忍里去").withButton2Text("再玩会儿")
		                    .setCustomView(R.layout.transforms, getApplicationContext())	
		                    
		                    .setButton1Click(new LeaveClickListener(this))

		                    .setButton2Click(new StayClickListener(this, dialogBuilder)).show();
				
			}
		}
		return false;
	}
}
