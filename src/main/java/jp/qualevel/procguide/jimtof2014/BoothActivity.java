/*
 * Shows one exhibition hall's floor map in a WebView and opens a bottom dialog with details and a
 * bookmark toggle for a chosen exhibitor. The exhibition code comes from the launching intent,
 * either directly or from a passed exhibitor. It picks the tile size, the grid and a
 * locale-specific image folder, and from these onCreate builds one HTML page of image tiles
 * overlaid with absolutely positioned booth rectangles. Page scripts reach native code through a
 * bridge named nativeIF, and native code drives the page back through javascript: URLs that call
 * functions in booth.js. Bookmark toggles are saved locally and then start the sync service, which
 * this activity binds to between onStart and onStop.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.PictureListener;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler.OnConfitSyncFinishListener;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.model.Exhibition;
import jp.qualevel.procguide.ui.CustomBoothPickerDialog;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * Handles the booth search button through onClick and is registered as the sync-finish listener;
 * onConfitSyncFinish does nothing.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class BoothActivity extends CommonMenuActivity implements OnClickListener, OnConfitSyncFinishListener {
	
	/**
	 * Taken from the "strEXHITION_CODE" extra, or else from the passed exhibitor. Only "1" to "4"
	 * select a hall layout; any other value keeps the default tile sizes and leaves _path null.
	 */
	private String _exhibitionCode;
	/**
	 * The booth dialog shown most recently; onScaleChanged re-centres the map only while it is
	 * showing.
	 */
	private Dialog _dialog;
	private WebView _webView;
	
	/**
	 * Defaults, overwritten per hall in onCreate. The map size in CSS pixels is tile size times
	 * tile count, e.g. hall 1 is 500*8 = 4000 wide by 450*4 = 1800 high.
	 */
	private int MAP_PART_WIDTH = 200;
	private int MAP_PART_HEIGHT = 200;
	private int WIDTH_PARTS_COUNT = 5;
	private int HEIGHT_PARTS_COUNT = 4;
	
	/**
	 * Prefix for tile image names relative to the asset base URL; each tile appends "CC-RR.png".
	 */
	private String _path;
	
	/**
	 * Created on each page start, then dismissed and set back to null when the page finishes.
	 */
	private ProgressDialog _progressDialog = null;
	/**
	 * Code of the exhibitor whose dialog was cancelled last; the next dialog for a different
	 * exhibitor removes that one's highlight.
	 */
	private String _beforeClickCode;
	
	/**
	 * Lets the pre-API-12 picture listener select the exhibitor on the first picture only, not on
	 * every redraw.
	 */
	private boolean _first = true;
	/**
	 * Exhibitor passed in the intent. When non-null, the page starts zoomed in, uses a software
	 * layer, and selects this exhibitor after loading.
	 */
	private Exhibitor _exhibitor = null;

	/**
	 * Index, within the comma-separated co-exhibitor list, of the entry the dialog shows; the
	 * arrow, detail and bookmark handlers all read it.
	 */
	private int _coExhibitorNum = 0;

	
	/**
	 * Set from bindService's return value, so onStop unbinds only a bind that was accepted.
	 */
	private boolean _bound;
	/**
	 * Exhibitors drawn on the map, in sorted order; picker entries use the same indexes.
	 */
	private ArrayList<Exhibitor> _mapExhibitors = new ArrayList<Exhibitor>();
    private ConfitSyncService _service = null;
    /**
     * Only when app_use_confitweb is "1" does the binder get a callback handler built around this
     * activity. Otherwise the bound flag is still tracked.
     */
    private ServiceConnection _connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                IBinder binder) {
        	if ("1".equals(getString(R.string.app_use_confitweb))) {
        		_service = ((ConfitSyncService.ConfitSyncBinder) binder)
        				.getService();
        		// The handler is constructed with this activity as its finish listener.
        		_service.setCallbackHandler(new ConfitSyncCallbackHandler(
        				BoothActivity.this));
        	}
            _bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        	if ("1".equals(getString(R.string.app_use_confitweb))) {
	            // Detaches the handler from the disconnected service.
	            _service.setCallbackHandler(null);
        	}
            _bound = false;
        }
    };

	
	/** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    		
		// window title
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom title feature has to be requested before setContentView, and the title layout
		// can only be applied after it.
		setContentView(R.layout.booth);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.booth_window_title);

		if(getIntent().hasExtra("EXHIBITOR")){
			_exhibitor = (Exhibitor)getIntent().getSerializableExtra("EXHIBITOR");
		}

		// パラメータから出展会コードを取得
		if(getIntent().hasExtra("strEXHITION_CODE")){
			// An explicit code in the intent takes precedence over the passed exhibitor's code.
			_exhibitionCode = getIntent().getStringExtra("strEXHITION_CODE");
		}else if(_exhibitor != null){
			_exhibitionCode = _exhibitor.getExhibitionCode();
		}
		
		ExhibitorDao exhibitorDao = new ExhibitorDao(BoothActivity.this);

		TextView title = (TextView)findViewById(R.id.window_title);
		
		
		// Finds the exhibition whose code matches and shows its name as the window title; if none
		// matches, the title keeps its layout text.
		ArrayList<Exhibition> exhibitions = exhibitorDao.uniqueExhibitions();
		for(Exhibition exhibition : exhibitions){
			if( TextUtils.equals(exhibition.getExhibitionCode(), _exhibitionCode)){
				title.setText(exhibition.getExhibitionName());
				break;
			}
		}

		// 地図View
		_webView = (WebView)findViewById(R.id.booth_map);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setAppCacheEnabled(false);
		// Tiles and generated HTML are always loaded fresh instead of from the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// SDK Level 11で対策（ハードウェアアクセラレーションを切る）
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (_exhibitor != null)) {
			// The software layer is applied only on API 11+ and only when an exhibitor was passed
			// in.
			_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webSettings.setBuiltInZoomControls(true);
		// The wide viewport makes the page's meta viewport scales apply.
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);

		JavascriptObj jsObj = new JavascriptObj(BoothActivity.this);
		// Exposes JavascriptObj to page scripts under the name nativeIF.
		_webView.addJavascriptInterface(jsObj, "nativeIF");
		
		Button searchBoothButton = (Button)findViewById(R.id.search_boothnumber_btn);
		searchBoothButton.setVisibility(View.VISIBLE);
		searchBoothButton.setOnClickListener(BoothActivity.this);
		
		// マップに表示する企業情報を取得
		_mapExhibitors =  exhibitorDao.listByExhibitionCodeForMap(_exhibitionCode);
		// Orders by exhibition sort first, then booth number sort. For example, lhs (1, 5) against
		// rhs (1, 3) returns 2, so rhs comes first.
		Collections.sort(_mapExhibitors, new Comparator<Exhibitor>(){
			@Override
			public int compare(Exhibitor lhs, Exhibitor rhs) {
				if(lhs.getExhibitionSort() == rhs.getExhibitionSort()){
					return lhs.getBoothNumberSort() - rhs.getBoothNumberSort();
				}else{
					return lhs.getExhibitionSort() - rhs.getExhibitionSort();
				}
			}
		});	

		// With no exhibitors, the search button is hidden so an empty picker cannot open.
		if(_mapExhibitors.size()==0){
			findViewById(R.id.search_boothnumber_btn).setVisibility(View.GONE);
		}
		
		_webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Blocks the screen with an indeterminate progress dialog while the page loads.
				_progressDialog = new ProgressDialog(BoothActivity.this);
				_progressDialog.setMessage(getResources().getText(R.string.label_loading));
				_progressDialog.setIndeterminate(true);
				_progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				_progressDialog.dismiss();
				_progressDialog = null;
				
				// On API 12 and later the passed exhibitor is selected once the page has finished
				// loading; older versions use the picture listener below.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && _exhibitor != null){
					view.loadUrl("javascript:onExhibitorClick('" + _exhibitor.getCode()  +"')" );
				}
				
			}
			
			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				
				// After each zoom change the passed exhibitor is scrolled back into place, but
				// only while its dialog is open.
				if(_dialog!=null && _dialog.isShowing() && _exhibitor != null){
					scrollToExhibitor(_exhibitor);
				}
			}
			
		});
		
		// Each hall has its own tile size and grid; e.g. hall 4 uses 400 px tiles in 6 columns and
		// 7 rows, giving 2400 by 2800.
		if("1".equals(_exhibitionCode)){
			MAP_PART_WIDTH = 500;
			MAP_PART_HEIGHT = 450;
			WIDTH_PARTS_COUNT = 8;
			HEIGHT_PARTS_COUNT = 4;

			//マップ画像の格納フォルダを設定
			if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())){
				_path = "floor_files/hall1_ja/hall1_ja-";
			}else{
				_path = "floor_files/hall1_en/hall1_en-";
			}
			
		}else if ("2".equals(_exhibitionCode)){
			MAP_PART_WIDTH = 500;
			MAP_PART_HEIGHT = 450;
			WIDTH_PARTS_COUNT = 8;
			HEIGHT_PARTS_COUNT = 4;

			//マップ画像の格納フォルダを設定
			if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())){
				_path = "floor_files/hall2_ja/hall2_ja-";
			}else{
				_path = "floor_files/hall2_en/hall2_en-";
			}
						
		}else if ("3".equals(_exhibitionCode)){
			MAP_PART_WIDTH = 500;
			MAP_PART_HEIGHT = 500;
			WIDTH_PARTS_COUNT = 6;
			HEIGHT_PARTS_COUNT = 5;

			//マップ画像の格納フォルダを設定
			if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())){
				_path = "floor_files/hall3_ja/hall3_ja-";
			}else{
				_path = "floor_files/hall3_en/hall3_en-";
			}

		}else if ("4".equals(_exhibitionCode)){
			MAP_PART_WIDTH = 400;
			MAP_PART_HEIGHT = 400;
			WIDTH_PARTS_COUNT = 6;
			HEIGHT_PARTS_COUNT = 7;

			//マップ画像の格納フォルダを設定
			if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())){
				_path = "floor_files/hall4_ja/hall4_ja-";
			}else{
				_path = "floor_files/hall4_en/hall4_en-";
			}

		}
		
		double scale = DeviceUtils.getWebViewScale(this, MAP_PART_WIDTH * WIDTH_PARTS_COUNT);
		
		// HTML読み込み
		_webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(scale), "text/html", "utf-8", null);
		
		// Before API 12, selection waits for the first rendered picture instead of onPageFinished.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 && _exhibitor != null){
			_webView.setPictureListener(new PictureListener() {
				@Override
				public void onNewPicture(WebView wv, Picture pic) {
					// Clearing the flag first keeps later redraws from re-selecting.
					if(_first){
						_first = false;
						_webView.loadUrl("javascript:onExhibitorClick('" + _exhibitor.getCode() + "')" );
					}
				} 
			}); 
		} 
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, ConfitSyncService.class);
		// BIND_AUTO_CREATE starts the service if needed. onStop unbinds whenever the bind was
		// accepted, connected yet or not.
		_bound = bindService(intent, _connection, Context.BIND_AUTO_CREATE);
	}
	
	 @Override
	 protected void onStop() {
	     super.onStop();
	     if (_bound) {
	         unbindService(_connection);
	         _bound = false;
	     }
	 }

	 /**
	  * Builds the whole page as a string. It has a viewport meta tag, a container sized to the
	  * map, one image div per tile, and one clickable div per map exhibitor whose class reflects
	  * its bookmark state.
	  */
	 private String buildBackgroundHtml(double scale) {
		// Pads tile indexes to two digits: 3 becomes "03", and 12 stays "12".
		DecimalFormat df = new DecimalFormat("00");

		StringBuilder sb = new StringBuilder(10000);
		
		
		double initialScale = scale;
		if(_exhibitor != null){
			// A passed exhibitor starts the page at twice the minimum zoom.
			initialScale = scale * 2;
		}

		sb.append("<!DOCTYPE html><html><head>")
			.append("<meta charset=\"UTF-8\" />")
			.append("<meta name=\"viewport\" content=\"width=device-width, minimum-scale=")
			.append(scale)
			.append(", initial-scale=")
			.append(initialScale)
			.append(", user-scalable=yes\" />")
			.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" />")
			.append("<script src=\"html_files/booth.js\"></script>")
			.append("</head>")
			.append("<body>")
			.append("<div id=\"whole_screen\" style=\"position:relative;")
			.append("width:").append(MAP_PART_WIDTH * WIDTH_PARTS_COUNT).append("px;")
			.append("height:").append(MAP_PART_HEIGHT * HEIGHT_PARTS_COUNT).append("px;")
			.append("\">");

		// HTML：背景画像設定
		for (int i = 0; i < WIDTH_PARTS_COUNT; i++) {
			// Column i and row j give a tile's offsets and its file name. For hall 1, i=2 and j=0
			// give top 0, left 1000 and "hall1_ja-03-01.png".
			for (int j = 0; j < HEIGHT_PARTS_COUNT; j++) {
				sb
					.append("<div style=\"position:absolute;top:")
					.append(MAP_PART_HEIGHT * j)
					.append("px; left:")
					.append(MAP_PART_WIDTH * i)
					.append("px\">")
					.append("<img src=\"")
					.append(_path)
					.append(df.format(i + 1))
					.append("-")
					.append(df.format(j + 1))
					.append(".png\" /></div>");
			}
		}
		
		ExhibitorStatusDao esDao = new ExhibitorStatusDao(BoothActivity.this);
		// Loaded once so each booth div can be classed as bookmark or default.
		ArrayList<String> bookmarkCodes = esDao.findBookmarkCodeList();
		// HTML：出展企業設定
		for (int i = 0; i < _mapExhibitors.size(); i++) {
			Exhibitor mapExhibitor = _mapExhibitors.get(i);
			// Size comes from the left/top and right/bottom corners, e.g. lx 100 and rx 160 give a
			// width of 60.
			int width = mapExhibitor.getRx() - mapExhibitor.getLx();
			int height = mapExhibitor.getRy() - mapExhibitor.getLy();
			// A standalone exhibitor, or the first code of a co-exhibitor list, gets z-index 100;
			// the others stay at 0. For "X,Y", X's div lies above Y's where they overlap.
			int zIndex = 0;
			if(TextUtils.isEmpty(mapExhibitor.getCoexhibitor())){
				// 共同出展でなければ最上位に
				zIndex = 100;
			}else if(mapExhibitor.getCode().equals(mapExhibitor.getCoexhibitor().split(",")[0])){
				// 共同出展 その1
				zIndex = 100;
			}
			sb
				.append("<div id=\"exhibitor_")
				.append(mapExhibitor.getCode())
				.append("\"")
				.append(" class=\"");
					if(bookmarkCodes.contains(mapExhibitor.getCode())){
						sb.append("bookmark");
					}else{
						sb.append("default");
					}
				sb
				.append("\"")
				.append(" style=\"position:absolute;top:")
				.append(mapExhibitor.getLy())
				.append("px;")
				.append("left: ")
				.append(mapExhibitor.getLx())
				.append("px;")
				.append("width:")
				.append(width)
				.append("px;")
				.append("height:")
				.append(height)
				.append("px; z-index:")
				.append(zIndex)
				.append(";\" onClick=\"onExhibitorClick('")
				.append(mapExhibitor.getCode())
				.append("','")
				.append(mapExhibitor.getLx())
				.append("','")
				.append(mapExhibitor.getLy())
				.append("','")
				.append(width)
				.append("');\"> </div>");
		}

		sb.append("</div>").append("</body>").append("</html>");
		
		return sb.toString();
	}
	 

	/**
	 * Dialog表示
	 * @param exhibitor
	 */
	private void showExhibitorDialog(final Exhibitor exhibitor){
			
		// UIスレッド内
		runOnUiThread(new Runnable(){
			// Bridge calls arrive off the UI thread, so the map scroll and the dialog are built
			// inside this posted runnable.
			@Override
			public void run() {
				//  選択された地図のサイズと座標を調整
				scrollToExhibitor(exhibitor);
				
				// 直前にクリックした企業を選択状態から非選択状態にする
				if(!TextUtils.isEmpty(_beforeClickCode) && !exhibitor.getCode().equals(_beforeClickCode)){
					// The previously cancelled exhibitor loses its highlight unless it is the one
					// being shown again.
					_webView.loadUrl("javascript:removeHighlighColor('" + _beforeClickCode + "')");
				}
				
				// Each tap builds a new dialog, replacing the reference held in _dialog.
				_dialog = new Dialog(BoothActivity.this, R.style.BoothDialogTheme);
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    final LinearLayout boothDialog = (LinearLayout)inflater.inflate(R.layout.booth_dialog, null);
			    final Button detailBtn = (Button)boothDialog.findViewById(R.id.booth_dialog_detail);
			     
			    Button cancelBtn = (Button)boothDialog.findViewById(R.id.dialog_cancel_btn);
			    final ImageButton leftArrow = (ImageButton)boothDialog.findViewById(R.id.left_arrow);
			    final TextView coExhibitorLabel = (TextView)boothDialog.findViewById(R.id.booth_coexhibitor_label);
			    final ImageButton rightArrow = (ImageButton)boothDialog.findViewById(R.id.right_arrow);
			    
			    // The arrows and co-exhibitor label stay hidden unless the exhibitor has a
			    // co-exhibitor list.
			    leftArrow.setVisibility(View.INVISIBLE);
			    coExhibitorLabel.setVisibility(View.INVISIBLE);
			    rightArrow.setVisibility(View.INVISIBLE);
			    
			    if(!TextUtils.isEmpty(exhibitor.getCoexhibitor())){
			    	final String[] coExhibitorCodes = exhibitor.getCoexhibitor().split(",");
			    	for(int idx=0; idx<coExhibitorCodes.length; idx++){
			    		if(exhibitor.getCode().equals(coExhibitorCodes[idx])){
	    		    		_coExhibitorNum = idx;
	    		    		break;
	    		    	}
	    		    }
			    	
	    		    // With three codes, index 0 shows only the right arrow and index 2 only the
	    		    // left.
	    		    if(_coExhibitorNum > 0 ){
			    		leftArrow.setVisibility(View.VISIBLE);
			    	}
			    	if(_coExhibitorNum < coExhibitorCodes.length - 1 ) {
			    		rightArrow.setVisibility(View.VISIBLE);
			    	}
			    	
			    	coExhibitorLabel.setVisibility(View.VISIBLE);
			    	rightArrow.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Steps forward and clamps at the last code. With three codes, going
							// from 1 to 2 hides the right arrow.
							_coExhibitorNum++;
							
							if(_coExhibitorNum > coExhibitorCodes.length - 1) {
								_coExhibitorNum = coExhibitorCodes.length - 1;
							}
							leftArrow.setVisibility(View.VISIBLE);
							
							if(_coExhibitorNum == coExhibitorCodes.length - 1 ) {
								rightArrow.setVisibility(View.INVISIBLE);
							} else {
								rightArrow.setVisibility(View.VISIBLE);
							}
							

							
							// Reloads the newly selected co-exhibitor and refreshes the dialog's
							// fields and bookmark button for it.
							ExhibitorDao exhibitorDao = new ExhibitorDao(BoothActivity.this);
				    		Exhibitor screenExhibitor = exhibitorDao.findByCode(coExhibitorCodes[_coExhibitorNum]);

							updateExhibitorDialog(boothDialog, screenExhibitor);
							
						}
					});
			    	
			    	leftArrow.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Steps back and clamps at 0; reaching 0 hides the left arrow.
							_coExhibitorNum--;
							
							if(_coExhibitorNum < 0) {
								_coExhibitorNum = 0;
							}
							rightArrow.setVisibility(View.VISIBLE);
							if(_coExhibitorNum <= 0) {
								leftArrow.setVisibility(View.INVISIBLE);
							} else {
								leftArrow.setVisibility(View.VISIBLE);
							}
							

							ExhibitorDao exhibitorDao = new ExhibitorDao(getApplicationContext());
				    		Exhibitor screenExhibitor = exhibitorDao.findByCode(coExhibitorCodes[_coExhibitorNum]);

							updateExhibitorDialog(boothDialog, screenExhibitor);
						}
					});
			    }
			    
			    
			    cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// cancel() rather than dismiss(), so the cancel listener resets the map
						// margin and records the code.
						_dialog.cancel();
					}
				});
			    
			    // 詳細表示
			    detailBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the detail screen for whichever co-exhibitor is currently shown,
						// or for the tapped exhibitor when it has no list.
						_dialog.cancel();
						Intent intent = new Intent(BoothActivity.this, ExhibitorActivity.class);
						if(TextUtils.isEmpty(exhibitor.getCoexhibitor())){
							intent.putExtra("EXHIBITOR", exhibitor);
						} else {
				    		final String[] coExhibitorCodes = exhibitor.getCoexhibitor().split(",");

				    		ExhibitorDao exhibitorDao = new ExhibitorDao(getApplicationContext());
				    		Exhibitor coExhibitor = exhibitorDao.findByCode(coExhibitorCodes[_coExhibitorNum]);
				    		intent.putExtra("EXHIBITOR", coExhibitor);
				    	}
						startActivity(intent);
					}
				});
			    
			    final Button bookmarkBtn = (Button)boothDialog.findViewById(R.id.booth_dialog_bookmark);
			    bookmarkBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The toggle acts on the co-exhibitor currently shown, not necessarily the
						// one tapped.
						Exhibitor targetExhibitor = exhibitor;
						
						if(!TextUtils.isEmpty(exhibitor.getCoexhibitor())){
				    		final String[] coExhibitorCodes = exhibitor.getCoexhibitor().split(",");
				    		
				    		ExhibitorDao exhibitorDao = new ExhibitorDao(getApplicationContext());
				    		targetExhibitor = exhibitorDao.findByCode(coExhibitorCodes[_coExhibitorNum]);
				    	}
						
						String bookmarkCode = targetExhibitor.getCode();
						String now = String.valueOf(new Date().getTime());
						
						// The tag holds the next action, set by updateExhibitorDialog and swapped
						// here after each save.
						if("add_bookmark".equals(bookmarkBtn.getTag())){
							ExhibitorStatusDao esDao = new ExhibitorStatusDao(BoothActivity.this);

							ExhibitorStatus status  = esDao.findByCode(bookmarkCode);
							// Creates a new status row when the exhibitor has none yet.
							if(status == null){
								status = new ExhibitorStatus();
							}
							
							status.setBookmarkFlg(ExhibitorStatus.TRUE);
							status.setExhibitorCode(bookmarkCode);
							// Each save resets the send flag to FALSE and stamps the time in epoch
							// milliseconds.
							status.setBookmarkSendFlg(ExhibitorStatus.FALSE);
							status.setBookmarkLastSave(now);
							esDao.save(status);
							
							// ブックマーク登録
							bookmarkBtn.setText(R.string.btn_remove_bookmark);
							bookmarkBtn.setTag("remove_bookmark");
							// Recolours the booth on the map to match the saved state.
							_webView.loadUrl("javascript:setBookmarkColor('" + bookmarkCode + "')" );
							
						} else if("remove_bookmark".equals(bookmarkBtn.getTag())){
							
							ExhibitorStatusDao esDao = new ExhibitorStatusDao(BoothActivity.this);

							ExhibitorStatus status  = esDao.findByCode(bookmarkCode);
							if(status == null){
								status = new ExhibitorStatus();
							}

							status.setBookmarkFlg(ExhibitorStatus.FALSE);
							status.setExhibitorCode(bookmarkCode);
							status.setBookmarkSendFlg(ExhibitorStatus.FALSE);
							status.setBookmarkLastSave(now);
							esDao.save(status);

							bookmarkBtn.setText(R.string.btn_add_bookmark);
							bookmarkBtn.setTag("add_bookmark");
							_webView.loadUrl("javascript:removeBookmarkColor('" + bookmarkCode + "')" );
						}
						
						// Starts the sync service after every toggle, in either direction.
						startService(new Intent(BoothActivity.this, ConfitSyncService.class));
					}
				});
			    
			    updateExhibitorDialog(boothDialog, exhibitor);

				_dialog.setContentView(boothDialog);
				
				_dialog.setOnCancelListener(new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// Passes the full map width and height plus the code to the page's
						// initMargin, then remembers the code for the next dialog.
						_webView.loadUrl("javascript:initMargin(" + MAP_PART_WIDTH * WIDTH_PARTS_COUNT + "," + MAP_PART_HEIGHT * HEIGHT_PARTS_COUNT + ",'" + exhibitor.getCode() + "')" );
						_beforeClickCode = exhibitor.getCode();
					}
				});
				
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// The dialog takes 95% of the screen width, e.g. 720 px becomes 684.
				int width = (int) (dm.widthPixels * 0.95);

				android.view.WindowManager.LayoutParams lp = _dialog.getWindow().getAttributes();
				lp.width = width;
				lp.gravity = Gravity.BOTTOM;
				// Lifts the dialog from the bottom edge by a third of the map view's height, e.g.
				// 300 px for a 900 px view.
				lp.y = _webView.getHeight() / 3;

				_dialog.getWindow().setAttributes(lp);
				_dialog.setCanceledOnTouchOutside(true);
				_dialog.show();			
			}
			// Fills the title, summary, booth number and bookmark button for one exhibitor. It
			// runs on open and after each arrow step.
			private void updateExhibitorDialog(final LinearLayout boothDialog, final Exhibitor screenExhibitor) {
				TextView title = (TextView)boothDialog.findViewById(R.id.booth_dialog_title);
			    TextView summary = (TextView)boothDialog.findViewById(R.id.booth_dialog_summary);
			    TextView boothNumberLabel = (TextView)boothDialog.findViewById(R.id.booth_dialog_boothnumnber_label);
			    TextView boothNumber = (TextView)boothDialog.findViewById(R.id.booth_dialog_boothnumnber);

			    Button bookmarkBtn = (Button)boothDialog.findViewById(R.id.booth_dialog_bookmark);
				
		    	// タイトル設定
			    title.setText(screenExhibitor.getName());
			
				// 企業概要をHTML表示の為、描画
				if(!TextUtils.isEmpty(screenExhibitor.getSummary())){
					// The summary is rendered as HTML, so its markup becomes styled text.
					summary.setText(Html.fromHtml(screenExhibitor.getSummary()));
				}else{
					summary.setText("");
				}
					
				// ブースナンバー
				if(!TextUtils.isEmpty(screenExhibitor.getBoothNumber())){
					boothNumberLabel.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the dialog layout from shifting.
					boothNumberLabel.setVisibility(View.INVISIBLE);
				}
				
				boothNumber.setText(screenExhibitor.getBoothNumber());
				
				// ブックマークの有無で表示
				ExhibitorStatusDao esDao = new ExhibitorStatusDao(BoothActivity.this);
				ExhibitorStatus es = esDao.findByCode(screenExhibitor.getCode());
				// The button reads "remove" only when a status row exists with its bookmark flag
				// TRUE.
				if(es != null && es.getBookmarkFlg() == ExhibitorStatus.TRUE) {
					bookmarkBtn.setText(R.string.btn_remove_bookmark);
					bookmarkBtn.setTag("remove_bookmark");
				} else {
					bookmarkBtn.setText(R.string.btn_add_bookmark);
					bookmarkBtn.setTag("add_bookmark");
				}
				
				// The bookmark button is hidden when Confit is in use and isLogin() is false.
				if ("1".equals(getString(R.string.app_use_confitweb)) && !isLogin()) {
					// 未ログイン時
					bookmarkBtn.setVisibility(View.INVISIBLE);
				}else{
					// ログイン済み 又は Confit未使用時
					bookmarkBtn.setVisibility(View.VISIBLE);
				}
				
				
			}
		});
				
	}
	
	/**
	 * JavaScriptから呼び出すクラス
	 *
	 */
	public final class JavascriptObj {
		
		/**
		 * Activity that receives the dialog request; the constructor casts it, so only a
		 * BoothActivity can be passed.
		 */
		private BoothActivity activity;

		public JavascriptObj(Activity activity){
			this.activity = (BoothActivity)activity;
		}
		
		/**
		 * Callable from page scripts through nativeIF. It looks up the exhibitor by code, and
		 * showExhibitorDialog then moves the work to the UI thread.
		 */
		@JavascriptInterface
		public void onExhibitorClick(String exhibitorCode){
			ExhibitorDao exhibitorDao = new ExhibitorDao(BoothActivity.this);
			Exhibitor exhibitor = exhibitorDao.findByCode(exhibitorCode);
			
			activity.showExhibitorDialog(exhibitor);
		}

	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_boothnumber_btn:
			// Built parallel to _mapExhibitors, so the picker index maps straight back to an
			// exhibitor; each label is "booth name", or just the name when there is no booth
			// number.
			final String[] arrExhibitors = new String[_mapExhibitors.size()];
			
			for(int i=0; i< _mapExhibitors.size(); i++){
				if(!TextUtils.isEmpty(_mapExhibitors.get(i).getBoothNumber())){
					arrExhibitors[i] = _mapExhibitors.get(i).getBoothNumber() + " " + _mapExhibitors.get(i).getName();
				}else{
					arrExhibitors[i] = _mapExhibitors.get(i).getName();
				}
			}
			
			final CustomBoothPickerDialog dialog = new CustomBoothPickerDialog(this, arrExhibitors);  
		    dialog.setTitle(R.string.exhibitor_company);//タイトルの設定 
		    
		    Button btn = (Button)dialog.findViewById(R.id.dialog_ok_btn);
		    btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker's current index selects from the same sorted list that built the
					// labels.
					Exhibitor exhibitor = _mapExhibitors.get(dialog.getCurrentItem());
					
					// Relaunches this activity for the chosen exhibitor and finishes the current
					// one. The new instance zooms in and selects the booth.
					Intent intent = new Intent(BoothActivity.this, BoothActivity.class);
					intent.putExtra("EXHIBITOR", exhibitor);
					startActivity(intent);
					finish();
					
					dialog.cancel();
				}
			});
			dialog.setCanceledOnTouchOutside(true);
		    dialog.show();   //ダイアログ表示
			break;
		}
		
	}

	/**
	 * 選択された地図のサイズと座標を調整
	 * @param exhibitor
	 */
	private void scrollToExhibitor(Exhibitor exhibitor){
		
		// Adds a fixed 5000 offset to map coordinates. For lx 1000, rx 1100 and ly 600 in a 1080
		// by 1200 view at scale 1.5, it scrolls to (5690, 5067).
		double margin = 5000;
		double exhibitorLx = exhibitor.getLx();
		double exhibitorWidth = exhibitor.getRx() - exhibitorLx;
		double exhibitorLy = exhibitor.getLy();

		// Converts the view size into page pixels by dividing by the current zoom.
		double windowWidth = _webView.getWidth() / _webView.getScale();
		double windowHeight = _webView.getHeight() / _webView.getScale();
		
		// Centres the booth horizontally and places its top edge two-thirds of the way down the
		// visible area.
		double pointX = (margin + exhibitorLx + (exhibitorWidth / 2)) - (windowWidth / 2);
		double pointY = margin + exhibitorLy - (2.0 / 3.0 * windowHeight);

		_webView.loadUrl("javascript:window.scrollTo(" + Math.ceil(pointX) + ", " + Math.ceil(pointY) + ")");
	}
	
	/* ConfitSyncService からの通知コールバック
	 */
	@Override
	public void onConfitSyncFinish(boolean isFinised) {
	}
}
