/*
 * Builds one node of a native Android view tree from a JSON style object and a JSON callbacks
 * object. The constructor creates the base View and, when the node has children, wraps it in a
 * RelativeLayout or AbsoluteLayout container. It then places the node from position and size
 * strings that are either pixels or percentages of the parent size, and records the resulting
 * width and height for fractional paddings. Nodes form a two-way linked tree that can be searched
 * by viewId and edited at runtime through runCommand. Clicks are split into single and double
 * clicks by a 350 ms timer thread that posts to a Handler, which calls JavaScript through
 * eventDelegate.
 */
package huawei.w3.web.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import huawei.w3.utility.RLUtility;
import huawei.w3.web.widget.OldSearchView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * classDescribe: KJP 渲染的基类引擎 
 */
public class KJPView implements OnClickListener{
	// 解析引擎对象
	public KJParserDelegate eventDelegate;
	// 当前上下文对象
	protected Context context;
	// 默认的容器：控件含有子控件时，控件和子控件都放在该容器里面
	public ViewGroup container = null;
	// Dialog
	protected Dialog overlayDialog = null;
	
	/**
	 * Set by addChild, which setParent also goes through. removeSelf dereferences it without a
	 * check, so it must be set before the removeSelf command arrives.
	 */
	protected KJPView parent;
	
	/**
	 * Created lazily by addChild and null until the first child is added, which is why every
	 * reader tests it for null first.
	 */
	protected ArrayList<KJPView> children;
	
	/**
	 * Holds the style's "relative" entry and may be null when the style lacks it. Every test
	 * checks for null before unboxing.
	 */
	protected Boolean isRelative = false; 
	/**
	 * Each placement method sets this to true. Once it is true, updateLayoutParams returns without
	 * recomputing the layout params.
	 */
	protected boolean hasSetLayoutParams = false;
	/**
	 * Message codes that the timer logic in onClick posts to clickEventHandler; handleMessage maps
	 * each one to a click method.
	 */
	protected final int MSG_FLAG_SINGLE_CLICK = 1;
	protected final int MSG_FLAG_DOUBLE_CLICK = 2;
	/**
	 * Window in milliseconds in which a second click counts as a double click; the timer thread in
	 * onClick sleeps for this long.
	 */
	protected final static int DOUBLE_CLICK_TIME = 350;
	// 控件由于使用百分比等情况，未填写某个度量值时，将该度量值置为此DIMENSION_AUTO值
	protected final static int DIMENSION_AUTO = -100;
	
	/**** 基类方法回调属性(没触发一次会检查回调属性集合中是否定义对应的回调方法处理事件)********/
	protected JSONObject callbacks;
	/**
	 * background : "r,g,b[,a]",
	 * radius : 5 ,
	 * pos_x : x, 父容器的X轴坐标 + x 即为许需要布局值 pos_x
	 * pos_y : y,
	 * width : w,
	 * height : h,
	 * p_width : pp_width,  父容器的宽度值
	 * p_height : pp_height
	 * ， 。。。。。 其他则由子类各自加入
	 */
	/****基类样式属性************************/
	protected JSONObject style;
	
	/**
	 * The only animation name that makeAnimation acts on; any other name does nothing.
	 */
	public static final String ANIMATION_ALPHA = "alpha";
	
	/**
	 * Keys read from the style object. p_width and p_height hold the parent size in pixels, and
	 * percentage values are computed against them.
	 */
	protected final String BACKGROUND = "background";
	protected final String RADIUS = "radius";
	protected final String POSITION_X = "pos_x";
	protected final String POSITION_Y = "pos_y";
	protected final String WIDTH = "width";
	protected final String HEIGHT = "height";
	protected final String PARENT_WIDTH = "p_width";
	protected final String PARENT_HEIGHT = "p_height";
	/**
	 * Matched by findChildById, and passed by removeSelf so that the parent can find this node.
	 * Nodes with a null id are never matched.
	 */
	public String viewId;
	
	
	protected final String STYLE = "style";
	protected final String CALLBACKS = "callbacks";
	
	// 命令
	protected final String NEWCHILDS = "newChilds";
	/**
	 * These match the command names that runCommand compares and the keys that updateView reads
	 * from its layout object.
	 */
	protected final String DELCHILDS = "delChilds";
	protected final String UPDATEVIEW= "updateView";
	protected final String REMOVESELF = "removeSelf";
	
	// 包含的实际View,去除此View后为实际容器View
	public View view;
	
	// 记录双击单击事件，默认为双击事件
	protected Boolean isWaitDouble = true;
	// 单双击事件处理
	@SuppressLint("HandlerLeak")
	protected Handler clickEventHandler = new Handler(){
		// A Handler created with no Looper argument runs on the thread that constructed this
		// object. The JavaScript callbacks therefore run there, not on the timer thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FLAG_SINGLE_CLICK:
				onSingleClick();
				break;
			case MSG_FLAG_DOUBLE_CLICK:
				onDoubleClick();
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * The order of steps matters. view must exist before the container can add it, and isRelative
	 * must be read before getInitContainer chooses the layout class. Layout runs before
	 * registerCallbacks, after the outer view is known.
	 */
	public KJPView(Context newContext, JSONObject newStyle,
			JSONObject newCallbacks,boolean hasChild)  {
		this.context = newContext;
		this.callbacks = newCallbacks;
		this.style = newStyle;
		// This cast can produce null when the key is missing, so later code never unboxes
		// isRelative without a null test.
		this.isRelative = (Boolean) KJParser.getJsonValue(style, "relative");
		this.view = getInitView();
		if(hasChild){
			//若含有子View，则需要建立容器ViewGroup 
			this.container = getInitContainer();
			// Base behaviour adds view as the container's first child. Subclasses override this to
			// bind their real view differently.
			dealViewRelation();
		}
		// 相应数据变量初始化
		initDataAndViews();
		// 布局该View
		layoutViewWithStyle(style);
		// 注册所有回调
		registerCallbacks();
	}
	
	/**
	 * 子类将其真实引用View与container容器建立绑定
	 */
	protected void dealViewRelation(){
		// After this call, view sits inside container, and getIndeedView returns the container as
		// the node's outer view.
		container.addView(view);
	}
	
	/**
	 * 获得控件初始化的真实View
	 */
	protected View getInitView(){
		// Assigns the field as well as returning it, so the constructor's assignment stores the
		// same object. Subclasses override this to supply their own view type.
		view = new View(context);
		view.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT)
			);
		return view;
	}
	
	/**
	 * 子类初始化其他必需属性
	 */
	protected void initDataAndViews(){
	  // Hook that runs after view and any container exist but before the first layout pass.
	  return;
	}

	/**
	 * 构造默认的容器容器：容器容器包含控件和控件的子控件都放在该容器里面
	 */
	public ViewGroup getInitContainer() {
		// Returns the existing container if there is one, so callers such as addChildren can call
		// it for every child without creating a new one.
		if (container != null) {
			return container;
		} else {
			//若其样式中 已经标注是相对布局：relative: true 则默认使用相对布局
			if(isRelative != null && isRelative){
				container = new RelativeLayout(context);	
			}else{
				container = new AbsoluteLayout(context);
			}
			container.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT)
			);
			return container;
		}
	}
	
	/**
	 * view 转 包含容器
	 */
	protected void changeView2Container(){
		// Requires view to be attached to a ViewGroup already. The steps are: detach it, wrap it
		// in a new container, then put the container back into the same parent, appended at the
		// end.
		ViewGroup oldView=(ViewGroup)view.getParent();
		oldView.removeView(view);//把这个控件从原有的界面移动
		getInitContainer();
		container.addView(view);
		// 交换ID
		container.setId(view.getId());
		// The id moves to the container so that relative rules targeting this id now find the
		// outer view; -1 is View.NO_ID.
		view.setId(-1);
		oldView.addView(container);
		try {
			// Layout is applied again because the container is now the outer view and needs the
			// position and size params.
			setFrameStyle(style);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 为当前的view增加一个子 kjpview
	 */
	public void addChild(KJPView child) {
		// Does not check for duplicates. setParent already calls this method, so calling addChild
		// for the same pair as well would add the child twice.
		if (children == null)
			children = new ArrayList<KJPView>();
		children.add(child);
		child.parent = this;
	}
	
	/**
	 * 设置当前控件的父view
	 */
	public void setParent(KJPView newParent) {
		// A null parent is ignored, leaving both this node and its links unchanged.
		if (newParent != null) {
			this.parent = newParent;
			parent.addChild(this);
		}
	}
	
	/**
	 * 设置当前控件相对父view的相对位置坐标
	 */
	protected void updateLayoutParams() {
		// Uses the frame_* values from the last setFrameStyle call. The params class must match
		// the parent's class, so the parent type decides the branch. A parent of any other type,
		// or no parent, leaves the layout untouched.
		if(hasSetLayoutParams)
			return;
		View parent;
		if(container != null){ 
			parent = (View)container.getParent();
		}else{
			parent = (View) view.getParent();
		}
		if(parent == null)
			return;
		// 相对布局
		if(parent instanceof RelativeLayout)
			setNormalRelationPosition(frame_pos_x, frame_pos_y, frame_width, frame_height);
		// 绝对布局
		else if(parent instanceof AbsoluteLayout){
			setFramePositionAndSize(frame_pos_x, frame_pos_y, frame_width, frame_height);
		}else if(parent instanceof LinearLayout){
			setLinearPositionAndSize(frame_pos_x, frame_pos_y, frame_width, frame_height);
		}
	}
	
	/**
	 * 从KJPview树中寻找指定的节点通过viewId
	 * child view id
	 */
	public KJPView findChildById(String child_id) {
		// Depth-first search in preorder: each child is tested before its subtree, and the first
		// match wins. This node's own id is not tested. A null child_id matches nothing because
		// equals(null) is false.
		int count;
		if (children != null) {
			count = children.size();
			for (int i = 0; i < count ; i++) {
				KJPView kjpview = children.get(i);
				if (kjpview.viewId!=null&&kjpview.viewId.equals(child_id))
					return kjpview;
				kjpview = kjpview.findChildById(child_id);
				if (kjpview != null)
					return kjpview;
			}
		}
		return null;
	}
	
	//布局解析并生成当前View
	protected void layoutViewWithStyle(JSONObject pStyle) {
		try {
			// Frame layout goes first so that the outer view has its params and measuredWidth and
			// measuredHeight are set before fractional paddings use them.
			setFrameStyle(pStyle);
			//背景填充
			String backgroudColor = "";
			// When there is no background key, backgroudColor stays "". A radius then calls
			// parseColor(""), whose split gives one element, so the rounded shape is white.
			if (pStyle.has(BACKGROUND)){
				backgroudColor = pStyle.getString(BACKGROUND);
				if (backgroudColor != null)
					setBackgroudColor(backgroudColor);
			}
			//圆角 + 背景
			if (pStyle.has(RADIUS)) {
				String radius = pStyle.getString(RADIUS);
				if (radius != null) {
					setRadiusAndBackgroudColor(radius, backgroudColor);
				}
			}
			if(pStyle.has("padding")){
				setPaddings(pStyle.getString("padding"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 单独处理不同的View
		setViewIndividualStyle(pStyle);
	}
	
	/**
	 * 子类处理各自的样式属性
	 */
	protected void setViewIndividualStyle(JSONObject pStyle){
		// Hook for subclass-specific keys. It also receives partial style objects from
		// changeStyle.
		return;
	}
	
	/**
	 * 将字符串形式的颜色值转换为颜色类型的值
	 * @param colorStr
	 * @return
	 */
	protected int parseColor(String colorStr){
		
		// Each component is a fraction from 0 to 1, scaled by 255 and truncated, and alpha comes
		// fourth. For example, "1,0.5,0,0.5" gives a=127, r=255, g=127, b=0. Any other component
		// count gives white, and a non-number throws NumberFormatException.
		int result_color = Color.WHITE;
		String []colors = colorStr.split(",");
		if (colors.length == 4) {
			result_color = Color.argb((int) (Float.valueOf(colors[3]) * 255), 
									  (int) (Float.valueOf(colors[0]) * 255), 
									  (int) (Float.valueOf(colors[1]) * 255), 
									  (int) (Float.valueOf(colors[2]) * 255));
		}
		else if(colors.length == 3){
			result_color = Color.argb(255, 
									  (int) (Float.valueOf(colors[0]) * 255), 
									  (int) (Float.valueOf(colors[1]) * 255), 
									  (int) (Float.valueOf(colors[2]) * 255));
		}
		return result_color;
	}
	
	//设置背景颜色
	protected void setBackgroudColor(String colorStr) {
		// Colours the container when one exists, otherwise the bare view.
		getIndeedView().setBackgroundColor(parseColor(colorStr));
	}
	
	/**
	 * For a file reference, the first seven characters are dropped and the rest is looked up under
	 * the app base path in "image"; a missing file gives null. Otherwise the name is looked up as
	 * a drawable resource in this package. An unknown name yields id 0, and getDrawable then
	 * throws Resources.NotFoundException.
	 */
	protected Drawable getResDrawableByName(String resName){
		Drawable resDrawable;
		if(resName.contains("file://")){
			String imgName = resName.substring("file://".length());
			File imgFile = new File(RLUtility.getAppBasePath(context)+"/image/"+imgName);
			if(imgFile.exists()){
				resDrawable = new BitmapDrawable(imgFile.getAbsolutePath());	
			}else{
				resDrawable = null;
			}
		}else{
			Resources r = context.getResources();
			int resId =  r.getIdentifier(resName, "drawable", context.getPackageName());
			resDrawable = r.getDrawable(resId);
		}
		
		return resDrawable;
	}
	
	//渲染圆角
	protected void setRadiusAndBackgroudColor(String radius, String colorStr) {
		// All eight values, the x and y radii of the four corners, get the same number, so "5"
		// rounds every corner by 5 px. A null inner shape gives a filled rectangle.
		float r = Float.valueOf(radius);
		float []rs = new float[]{r, r, r, r, r, r, r, r};
		ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(rs, null, null));
		sd.getPaint().setColor(parseColor(colorStr));
		getIndeedView().setBackgroundDrawable(sd);
	}
	
	// 设置控件各方向内容填充步长
	protected void setPaddings(String paddingsStr) throws Exception{
		// With a '#', only the part after the first '#' is used. The four values are left, top,
		// right and bottom. For example, with measuredWidth 200 and measuredHeight 80,
		// "10,0.1,0.05,4" gives 10, 8, 10 and 4.
		if(paddingsStr.contains("#")){
			String[] paddings = paddingsStr.split("#");
			paddingsStr = paddings[1];
		}
		String[] padding_arr = paddingsStr.split(",");
		if (padding_arr.length != 4) {
			throw new Exception("the count of paddings must be 4");
		}
		getIndeedView().setPadding(parsePaddingValue(padding_arr, 0), parsePaddingValue(padding_arr, 1),
								  parsePaddingValue(padding_arr, 2), parsePaddingValue(padding_arr, 3));
	}
	
	// 设置内容填充步长公共解析方法：含小数点的值按测量宽度(index 0、2)或高度(index 1、3)的比例计算
	protected int parsePaddingValue(String[] paddings, int index){
		// Any value containing a dot is a multiplier, so "1.0" means the full measured size rather
		// than one pixel. Before any placement, the measured sizes are 0, so fractional paddings
		// come out as 0.
		String padding = paddings[index];
		int padding_result = 0; 
		if(padding.contains(".")){
			switch (index) {
			case 2:
				padding_result = (int)(Float.parseFloat(padding) * measuredWidth);
				break;
			case 3:
				padding_result = (int)(Float.parseFloat(padding) * measuredHeight);
				break;
			case 0:
				padding_result = (int)(Float.parseFloat(padding) * measuredWidth);
				break;
			case 1:
				padding_result = (int)(Float.parseFloat(padding) * measuredHeight);
				break;
			default:
				break;
			}
		}else{
			padding_result = Integer.parseInt(padding);
		}
		return padding_result;
	}
	
	//注册回调事件
	protected void registerCallbacks() {
		// Installs the listener on view, not on the container. This runs only from the
		// constructor, so a click callback added later through changeCallbacks fires only if one
		// of these keys existed at construction.
		if (KJParser.getJsonValue(callbacks, "onClick") != null || 
			KJParser.getJsonValue(callbacks, "onDoubleClick") != null)
			view.setOnClickListener(this);
	}
	
	/** 控件的宽度和高度 ***/
	protected int frame_pos_x = DIMENSION_AUTO, frame_pos_y = DIMENSION_AUTO, 
			frame_width = DIMENSION_AUTO , frame_height = DIMENSION_AUTO;
	
	// 需要记录控件的实际长和宽，便于热点点击精准度
	private int measuredWidth = 0, measuredHeight = 0; 
	//根据父控件为当前控件设置长度和宽度样式
	protected void setFrameStyle(JSONObject pStyle) throws JSONException {
		// 获得当前控件相对父控件中的X轴坐标
		String pos_x = pStyle.getString(POSITION_X);
		// 获得当前控件相对父控件中的Y轴坐标
		String pos_y = pStyle.getString(POSITION_Y);
		// 父控件的宽度
		String parent_width = pStyle.getString(PARENT_WIDTH);
		// 父控件的高度
		String parent_height = pStyle.getString(PARENT_HEIGHT);
		/** 父容器宽度和高度 */
		int frame_parent_width = Integer.valueOf(parent_width);
		// pos_x, pos_y, p_width and p_height are read with getString, so a missing key throws
		// JSONException. p_width and p_height must be plain integers, because Integer.valueOf
		// rejects "50%" or "12.5".
		int frame_parent_height = Integer.valueOf(parent_height);
	    //控件的 X 轴坐标
		frame_pos_x = parsePosition_X(pos_x, frame_parent_width);
		//控件的 Y 轴坐标
		frame_pos_y = parsePositin_Y(pos_y, frame_parent_height);
		
		//控件的宽度
		String width = (String)KJParser.getJsonValue(pStyle, WIDTH);
		//控件的高度
		String height = (String)KJParser.getJsonValue(pStyle, HEIGHT);
		//控件的宽度赋值
		frame_width = parseWidth(width, frame_parent_width);
		//控件的高度赋值
		frame_height = parseHeight(height, frame_parent_height);
		//获得控件与该控件的相对位置(以及方向)
		String relativeGap = (String)KJParser.getJsonValue(pStyle, "relativeGap");
		//相对控件的remoteId
		String relativeObjId = (String)KJParser.getJsonValue(pStyle, "relativeObj");
		
		// Relative mode with an anchor: a numeric pos_y with pos_x "auto" places the node to the
		// right of the anchor, and pos_y "auto" places it below. When both are given, or when
		// there is no anchor, nothing is placed here and hasSetLayoutParams stays false for
		// updateLayoutParams.
		if(this.isRelative != null && isRelative){
			if(relativeObjId != null){
				int relativeIntGap = 0;
				if((pos_y != null && !pos_y.equals("auto")))
				{
					// 指定了Y坐标但未指定X坐标时，布局在相对控件的右边
					if(pos_x == null || pos_x.equals("auto")){
						// The horizontal gap is a percentage of the parent width, because it
						// becomes the left margin from the anchor's right edge.
						relativeIntGap = parseRelativeGap(relativeGap, frame_parent_width);
						setRightRelationPosition(frame_pos_y, relativeIntGap, 
								frame_width, frame_height, relativeObjId);
					}
				}else{
					// 未指定Y坐标时，布局在相对控件的下方
					relativeIntGap = parseRelativeGap(relativeGap, frame_parent_height);
					// The vertical gap is a percentage of the parent height, because it becomes
					// the top margin below the anchor.
					setBelowRelationPosition(frame_pos_x, relativeIntGap, 
							frame_width, frame_height, relativeObjId);
				}
			}
		}
		else
		{
			// Outside relative mode, placement always uses AbsoluteLayout params with x and y
			// offsets.
			setFramePositionAndSize(frame_pos_x, frame_pos_y, frame_width, frame_height);
		}
	}
	
	private int parsePosition_X(String pos_x, int parent_width){
		// Grammar: an optional "prefix#value" keeps the part after the first '#'. null or "auto"
		// gives DIMENSION_AUTO, and "N%" gives N × parent × 0.01, truncated; anything else must be
		// an integer. For example, "25%" of 320 gives 80, while "12.5%" throws
		// NumberFormatException.
		int frame_pos_x = DIMENSION_AUTO;
		if(pos_x != null && pos_x.contains("#")){
			String[] poses = pos_x.split("#");
			pos_x = poses[1];
		}
		if(pos_x != null && !pos_x.equals("auto")){
		    if(pos_x.indexOf("%") == -1){
		    	frame_pos_x = Integer.valueOf(pos_x);
		    }else{
		    	frame_pos_x = (int)(Integer.valueOf(pos_x.substring(0, pos_x.length() - 1)) * parent_width * 0.01);
		    }
	    }
		return frame_pos_x;
	}
	
	/**
	 * Same grammar as parsePosition_X, applied to the parent height; for example, "50%" of 480
	 * gives 240.
	 */
	private int parsePositin_Y(String pos_y, int parent_height){
		int frame_pos_y = DIMENSION_AUTO;
		if(pos_y != null && pos_y.contains("#")){
			String[] poses = pos_y.split("#");
			pos_y = poses[1];
		}
		if(pos_y != null && !pos_y.equals("auto")){
	    	if(pos_y.indexOf("%") == -1){
	    		frame_pos_y = Integer.valueOf(pos_y);
	    	}else{
	    		frame_pos_y = (int)(Integer.valueOf(pos_y.substring(0, pos_y.length() - 1)) * parent_height * 0.01);
	    	}
	    }
		return frame_pos_y;
	}
	
	/**
	 * Same grammar applied to the parent width; "auto" or a missing width gives DIMENSION_AUTO,
	 * which later means WRAP_CONTENT.
	 */
	private int parseWidth(String width, int parent_width){
		int width1 = DIMENSION_AUTO;
		if(width != null && width.contains("#")){
			String[] widths = width.split("#");
			width = widths[1];
		}
		if (width != null && !width.equals("auto")) {
	    	if(width.indexOf("%") == -1){
	    		width1 = Integer.valueOf(width);
	    	}else{
	    		width1 = (int)(Integer.valueOf(width.substring(0, width.length() - 1)) * parent_width * 0.01);
	    	}
	    }
		return width1;
	}
	
	/**
	 * Same grammar applied to the parent height; for example, "10%" of 600 gives 60.
	 */
	private int parseHeight(String height, int parent_height){
		int frame_height = DIMENSION_AUTO;
		if(height != null && height.contains("#")){
			String[] heights = height.split("#");
			height = heights[1];
		}
		if(height != null && !height.equals("auto")){
			if(height.indexOf("%") == -1){
	    		frame_height = Integer.valueOf(height);
	    	}else{
	    		frame_height = (int)(Integer.valueOf(height.substring(0, height.length() - 1)) * parent_height * 0.01);
	    	}
		}
		return frame_height;
	}
	
	/**
	 * Unlike the size parsers, null gives 0 rather than DIMENSION_AUTO, and "auto" gets no special
	 * case, so Integer.valueOf("auto") throws. For example, "10%" of 200 gives 20.
	 */
	private int parseRelativeGap(String relativeGap, int parent_dimension){
		int relativeIntGap = 0;
		if(relativeGap != null && relativeGap.contains("#")){
			String[] relativeGaps = relativeGap.split("#");
			relativeGap = relativeGaps[1];
		}
		if(relativeGap != null){
			if(relativeGap.indexOf("%") == -1){
				relativeIntGap = Integer.valueOf(relativeGap);
			}else{
				relativeIntGap = (int)(Integer.valueOf(relativeGap.substring(0, relativeGap.length() - 1)) * parent_dimension * 0.01);
			}
		}
		return relativeIntGap;
	}
	
	// 设置布局在控件的下方
	private void setBelowRelationPosition(int x, int relativeGap, 
			int width, int height, String relativeViewId){
		// The anchor id is resolved through KJParser.getKJPIndeedViewId. With a container, the
		// container takes these relative params, and the inner view gets params of the container's
		// own type, sized width by height at the origin.
		hasSetLayoutParams = true;
		RelativeLayout.LayoutParams view_params = getRelativeLayoutParams(width, height);
		view_params.leftMargin = x;
		view_params.topMargin = relativeGap;
		view_params.addRule(RelativeLayout.BELOW, KJParser.getKJPIndeedViewId(relativeViewId));
		Log.d("--------", "x" + x + ", relativeGap--" +  relativeGap + ", "+ width+ ", " + height);
		
		if(container != null){
			// Clearing the container background means any colour must be applied after this call,
			// which is why layoutViewWithStyle places the frame before setting the background.
			container.setBackgroundColor(0);
			container.setLayoutParams(view_params);
			
			if(container instanceof RelativeLayout){
				view.setLayoutParams(getRelativeLayoutParams(width, height));
			}else{
				view.setLayoutParams(getAbsLayoutParams(0, 0, width, height));
			}
		}else{
			// For this view type, the given size goes to its inner content params while the outer
			// view wraps its content.
			if(view instanceof OldSearchView){
				RelativeLayout.LayoutParams viewRelativeParams = ((OldSearchView) view).getContentLayoutParams();
				viewRelativeParams.width = width;
				viewRelativeParams.height = height;
				((OldSearchView) view).setContentLayoutParams(viewRelativeParams);	
				view_params.width = LayoutParams.WRAP_CONTENT;
				view_params.height = LayoutParams.WRAP_CONTENT;
				
				((OldSearchView) view).setLayoutParams(view_params);
			}else{
				view.setLayoutParams(view_params);
			}
		}
		// 记录宽度，便于热点区域解析
		measuredWidth = width;
		measuredHeight = height;
	}
	
	// 设置布局在控件的右边
	private void setRightRelationPosition(int y, int relativeGap, 
			  int width, int height, String relativeViewId){
		// Mirror of setBelowRelationPosition: y becomes the top margin, and the gap becomes the
		// left margin measured from the anchor's right edge.
		hasSetLayoutParams = true;
		RelativeLayout.LayoutParams view_params = getRelativeLayoutParams(width, height);
		view_params.topMargin = y;
		view_params.leftMargin = relativeGap;
		view_params.addRule(RelativeLayout.RIGHT_OF, KJParser.getKJPIndeedViewId(relativeViewId));
		Log.d("--------", "y" + y + ", relativeGap--" +  relativeGap + ", "+ width+ ", " + height);
		if(container != null){
			container.setBackgroundColor(0);
			container.setLayoutParams(view_params);
			
			if(container instanceof RelativeLayout){
				view.setLayoutParams(getRelativeLayoutParams(width, height));
			}else{
				view.setLayoutParams(getAbsLayoutParams(0, 0, width, height));
			}
		}else{
			if(view instanceof OldSearchView){
				RelativeLayout.LayoutParams viewRelativeParams = ((OldSearchView) view).getContentLayoutParams();
				viewRelativeParams.width = width;
				viewRelativeParams.height = height;
				((OldSearchView) view).setContentLayoutParams(viewRelativeParams);
				view_params.width = LayoutParams.WRAP_CONTENT;
				view_params.height = LayoutParams.WRAP_CONTENT;
				((OldSearchView) view).setLayoutParams(view_params);
			}else{
				view.setLayoutParams(view_params);
			}
		}
		// 记录宽度，便于热点区域解析
		measuredWidth = width;
		measuredHeight = height;
	}
	
	// 在相对布局中按边距设置控件位置
	private void setNormalRelationPosition(int x, int y, int width, int height){
		        // Margins are measured from the parent's top-left corner, with no anchor rule.
		        // Unlike the other placement methods, this one leaves measuredWidth and
		        // measuredHeight unchanged.
		        hasSetLayoutParams = true;
				RelativeLayout.LayoutParams view_params = getRelativeLayoutParams(width, height);
				view_params.topMargin = y;
				view_params.leftMargin = x;
				Log.d("--------", "x" + x + ", y--" +  y + ", "+ width+ ", " + height);
				
				if(container != null){
					container.setBackgroundColor(0);
					container.setLayoutParams(view_params);
					
					if(container instanceof RelativeLayout){
						view.setLayoutParams(getRelativeLayoutParams(width, height));
					}else{
						view.setLayoutParams(getAbsLayoutParams(0, 0, width, height));
					}
					
				}else{
					if(view instanceof OldSearchView){
						RelativeLayout.LayoutParams viewRelativeParams = ((OldSearchView) view).getContentLayoutParams();
						viewRelativeParams.width = width;
						viewRelativeParams.height = height;
						((OldSearchView) view).setContentLayoutParams(viewRelativeParams);
						view_params.width = LayoutParams.WRAP_CONTENT;
						view_params.height = LayoutParams.WRAP_CONTENT;
						((OldSearchView) view).setLayoutParams(view_params);
					}else{
						view.setLayoutParams(view_params);
					}
				}
	}
	
	/**
	 * Only when exactly one side is DIMENSION_AUTO does that side become WRAP_CONTENT. Otherwise
	 * both numbers pass through unchanged.
	 */
	private RelativeLayout.LayoutParams getRelativeLayoutParams(int width, int height){
		RelativeLayout.LayoutParams view_params;
		if(width != DIMENSION_AUTO && height == DIMENSION_AUTO)
			view_params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		else if(width == DIMENSION_AUTO && height != DIMENSION_AUTO)
			view_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
		else
			view_params = new RelativeLayout.LayoutParams(width, height);
		return view_params;
	}
	
	//确定布局
	protected void setFramePositionAndSize(int x, int y, int width, int height) {
		//绝对布局设置控件相对父控件的坐标以及长度和高度
		hasSetLayoutParams = true;
		
		// x and y become absolute offsets inside an AbsoluteLayout parent; the same params carry
		// the auto-size replacement.
		AbsoluteLayout.LayoutParams view_params = getAbsLayoutParams(x, y, width, height);
		Log.d("--------", x + ", " + y + ", "+ width+ ", " + height);
		
		if(container != null){
			container.setBackgroundColor(0);
			container.setLayoutParams(view_params);
			
			if(container instanceof RelativeLayout){
				view.setLayoutParams(getRelativeLayoutParams(width, height));
			}else{
				view.setLayoutParams(getAbsLayoutParams(0, 0, width, height));
			}
			
		}else{
			if(view instanceof OldSearchView){
				RelativeLayout.LayoutParams viewRelativeParams = ((OldSearchView) view).getContentLayoutParams();
				viewRelativeParams.width = width;
				viewRelativeParams.height = height;
				((OldSearchView) view).setContentLayoutParams(viewRelativeParams);
				view_params.width = LayoutParams.WRAP_CONTENT;
				view_params.height = LayoutParams.WRAP_CONTENT;
				((OldSearchView) view).setLayoutParams(view_params);
			}else{
				view.setLayoutParams(view_params);
			}
			
		}
		// 记录宽度，便于热点区域解析
		measuredWidth = width;
		measuredHeight = height;
	}
	
	/**
	 * 绝对布局中相对于父容器的坐标(x, y相对父容器)
	 */
	private AbsoluteLayout.LayoutParams getAbsLayoutParams(int x, int y, int width, int height){
		// The constructor's argument order is width, height, x, y. For example, (10, 20, -100, 50)
		// gives a box at (10, 20) with WRAP_CONTENT width and height 50.
		AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
		//当前的控件可能未设置高度和宽度值（类似百分比或者默认填充），此时改为内容填充
		if(width == DIMENSION_AUTO)
			absParams.width = MarginLayoutParams.WRAP_CONTENT;
		if(height == DIMENSION_AUTO)
			absParams.height = MarginLayoutParams.WRAP_CONTENT;
		return absParams;
	}
	//确定布局
	protected void setLinearPositionAndSize(int x, int y, int width, int height) {
		//线性布局设置控件相对父控件的边距以及长度和高度
		hasSetLayoutParams = true;
		
		// For a LinearLayout parent, x and y become left and top margins, since that layout has no
		// absolute offsets.
		LinearLayout.LayoutParams view_params = getLinearLayoutParams(x, y, width, height);
		Log.d("--------", x + ", " + y + ", "+ width+ ", " + height);
		
		if(container != null){
			container.setBackgroundColor(0);
			container.setLayoutParams(view_params);
			
			if(container instanceof RelativeLayout){
				view.setLayoutParams(getRelativeLayoutParams(width, height));
			}else{
				view.setLayoutParams(getAbsLayoutParams(0, 0, width, height));
			}
		}else{
			if(view instanceof OldSearchView){
				RelativeLayout.LayoutParams viewRelativeParams = ((OldSearchView) view).getContentLayoutParams();
				viewRelativeParams.width = width;
				viewRelativeParams.height = height;
				((OldSearchView) view).setContentLayoutParams(viewRelativeParams);
				view_params.width = LayoutParams.WRAP_CONTENT;
				view_params.height = LayoutParams.WRAP_CONTENT;
				((OldSearchView) view).setLayoutParams(view_params);
			}else{
				view.setLayoutParams(view_params);
			}
		}
		// 记录宽度，便于热点区域解析
		measuredWidth = width;
		measuredHeight = height;
	}
	
	private LinearLayout.LayoutParams getLinearLayoutParams(int x, int y, int width, int height){
		// The margins are set after the WRAP_CONTENT replacement, so auto sizes still keep their
		// offsets.
		LinearLayout.LayoutParams absParams = new LinearLayout.LayoutParams(width, height);
		if(width == DIMENSION_AUTO)
			absParams.width = MarginLayoutParams.WRAP_CONTENT;
		if(height == DIMENSION_AUTO)
			absParams.height = MarginLayoutParams.WRAP_CONTENT;
		absParams.leftMargin = x;
		absParams.topMargin = y;
		return absParams;
	}
	
	/**
	 * 回调JS OnClick点击事件函数方法
	 */
	public void callJS(String js) {
		// eventDelegate is a public field that the constructor does not set, so until it is
		// assigned, callbacks produce no call.
		if(eventDelegate != null){
			eventDelegate.callJS(js);
		}
	}
	
    /**
     * 改变样式中对应的属性数值甚至构建全新的样式属性
     */
	protected void changeStyle(JSONObject newStyle) {
		// New keys overwrite the matching entries in style. A size change lays out this node, then
		// gives each direct child this node's new param size as its p_width and p_height and lays
		// the child out again. For example, a width of 300 makes a child's "50%" equal 150.
		// Grandchildren are not laid out again.
		try {
			//样式属性的改变
			JSONArray keys = newStyle.names();
			// names() returns null for an empty object; updateView only calls this method when the
			// object has entries.
			int count = keys.length();
			for (int i = 0; i < count; i++) {
				String name = (String) keys.get(i);
				style.put(name, newStyle.get(name));
			}
			if(newStyle.has(WIDTH) || newStyle.has(HEIGHT) || newStyle.has(PARENT_HEIGHT) || newStyle.has(PARENT_WIDTH)){
				setFrameStyle(style);
				
				int childCount = 0;
				if(children != null)
					childCount = children.size();
				for(int index = 0 ;index < childCount ; index ++){
					KJPView childView = children.get(index);
					// Taken from the layout params, so the value can be WRAP_CONTENT (-2) or
					// another non-pixel constant when no real size was set.
					String p_width = "" + getIndeedView().getLayoutParams().width;
					String p_height = "" + getIndeedView().getLayoutParams().height;
					childView.style.put(PARENT_WIDTH, p_width);
					childView.style.put(PARENT_HEIGHT, p_height);
					children.get(index).setFrameStyle(childView.style);
				}
				
			}else if(newStyle.has(POSITION_X) || newStyle.has(POSITION_Y))
				setFrameStyle(style);
			// Because setFrameStyle clears a container's background, the colour is reapplied only
			// when this update carries one.
			if(newStyle.has(BACKGROUND))
				setBackgroudColor(newStyle.getString(BACKGROUND));
			setViewIndividualStyle(newStyle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * [添加]新的子节点和相关的命令回调
	 */
	protected void addChildren(JSONArray newChilds) {
		// The first new child forces a bare view to become a container. Each child is in its own
		// try block, so a child without a "style" object in relative mode fails alone and the loop
		// continues.
		int count = newChilds.length();
		for (int i = 0; i < count; i++) {
			try {
				
				JSONObject newChild = newChilds.getJSONObject(i);
				if(container == null)
					changeView2Container();
				if(isRelative != null && isRelative){
					newChild.getJSONObject("style").put("relative", true);
				}
				// The rendered child is added into this node's container and then linked into the
				// tree with addChild.
				KJPView childView = KJParser.renderView(context,newChild,null, getInitContainer(),eventDelegate);
				addChild(childView);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 移除某个View节点从父view（this）中去除
	 */
	protected void removeChildById(String removeId){
		// findChildById searches descendants at any depth, while the removal acts on this node's
		// own container and children list.
		KJPView child = findChildById(removeId);
		if(child != null){
			container.removeView(child.getIndeedView());
			children.remove(child);
		}
	}
	
	/**
	 * 移除从父View中指定的某些子View 对象
	 */
	protected void removeChildren(JSONArray delChilds){
		// The try block wraps the whole loop, so an entry that is not a string stops the rest of
		// the list.
		try {
			//身后可能存在多个delChild的时候
			int count = delChilds.length();
			for (int i = 0; i < count; i++) {
				String child = delChilds.getString(i);
				// "all" removes every direct child view and clears the list. If there are no
				// children, "all" falls through to removeChildById, which finds nothing.
				if (child.equals("all") && children != null){
					int cc = children.size();
					for(int j = 0 ; j < cc; j++ ){
						container.removeView(children.get(j).getIndeedView());
					}
					children.clear();
				}
				else{
					removeChildById(child);
				}
			}
			
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理当前View的回调事件拦截[完成回调事件的覆盖]
	 */
	protected void changeCallbacks(JSONObject newCallbacks) {
		// Existing keys are overwritten and others are kept. The click listener is not registered
		// again here.
		JSONArray keys = newCallbacks.names();
		int count = keys.length();
		for (int i = 0; i < count; i++) {
			try {
				String key = keys.getString(i);
				callbacks.put(key, newCallbacks.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 将命令回调执行更新当前全部视图[占时没有 考虑等级和获得响应控件的解析]
	 */
	protected void updateView(JSONObject newLayout) {
		// Steps run in a fixed order: style, callbacks, new children, then deletions. A child
		// added and deleted in the same update is therefore created and then removed.
		JSONObject newStyle = (JSONObject) KJParser.getJsonValue(newLayout,"style");
		if (newStyle != null && newStyle.length() > 0)
			changeStyle(newStyle);

		JSONObject newCallbacks = (JSONObject) KJParser.getJsonValue(newLayout, "callbacks");
		if (newCallbacks != null && newCallbacks.length() > 0)
			changeCallbacks(newCallbacks);
		
		JSONArray newChilds = (JSONArray) KJParser.getJsonValue(newLayout,"newChilds");
		if (newChilds != null && newChilds.length() > 0)
			addChildren(newChilds);
		
		JSONArray delChilds = (JSONArray) KJParser.getJsonValue(newLayout, "delChilds");
		if (delChilds != null && delChilds.length() > 0)
			removeChildren(delChilds);
	}
	
	/**
	 * 得到指定已经渲染的View而不是KJ节点的
	 */
	protected View getIndeedView() {
		// Returns the outermost view of this node, the one that its parent positions, colours and
		// removes.
		if (container != null)
			return container;
		else
			return view;
	}
	
	/**
	 * 从父种移除自身
	 */
	protected void removeSelf() {
		// Requires both parent and viewId to be set. A null parent throws NullPointerException.
		parent.removeChildById(viewId);
	}
	
	/**
	 * 获得可以用于View放入的Dialog
	 */
	private Dialog getOverlayDialog(){
        // Built once and cached. The node's outer view is added to the dialog's layout, so it must
        // not already have a parent; otherwise addView throws IllegalStateException.
        if(overlayDialog == null){
        	overlayDialog = new Dialog(context);
        	overlayDialog.setCanceledOnTouchOutside(true);
        	overlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	//只能使用绝对布局，不然位置移动起着作用
        	AbsoluteLayout overlayCon = new AbsoluteLayout(context);     
        	LayoutParams overlayParams = new LayoutParams(
        			LayoutParams.WRAP_CONTENT,
        			LayoutParams.WRAP_CONTENT);
        	
        	overlayCon.setLayoutParams(overlayParams);
        	
        	overlayCon.addView(getIndeedView());
        	
        	overlayDialog.setContentView(overlayCon);
        }
        return overlayDialog;
	}
	
	/**
	 * Later calls reuse the cached dialog and its content.
	 */
	public void showAsDialog(){
		getOverlayDialog().show();
	}
	
	/**
	 * Read by the background click listener; while it is true, a tap outside the content closes
	 * the overlay.
	 */
	private boolean hideIfClickOutside = true;
	// 是否遮罩层View展示
    private boolean isOverlay = false;
    
    /**
     * Created on the first overlay display and added to the root container only once.
     */
    private ViewGroup overlayBackground;
	/**
	 * Each call wraps the node in a new LinearLayout, so the node's outer view must be detached
	 * first. isOverlay then switches runCommand's show and hide to acting on the background layer.
	 * updateLayoutParams applies linear margins only if no placement happened earlier.
	 */
	public void showAsOverlayView(final ViewGroup rootContainer){
        if(overlayBackground == null){
    	   overlayBackground = getOverlayBackground(rootContainer);
        }
      
        ViewGroup overlayContainer = getOverlayContainer();
        if(container != null){
        	// The params object is the node's own, with its offsets zeroed, so the wrapper takes
        	// the node's size at the top-left.
        	overlayContainer.setLayoutParams(getOverlayContainerParams());
        	overlayContainer.addView(container);	
        	container.startAnimation(getOverlayAnimation());
        }else{
        	overlayContainer.setLayoutParams(getOverlayViewParams());
        	overlayContainer.addView(view);
        	view.startAnimation(getOverlayAnimation());
        }
        
        overlayBackground.addView(overlayContainer);
        isOverlay = true;
        overlayBackground.setVisibility(View.VISIBLE);
        updateLayoutParams();
	}
	
	/**
	 * A full-size AbsoluteLayout laid over the root container. A tap on it, or the back key while
	 * it has focus, hides it and removes every overlay wrapper inside it.
	 */
	private ViewGroup getOverlayBackground(final ViewGroup rootContainer){
		if(overlayBackground == null){
			overlayBackground = new AbsoluteLayout(context);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		 
			overlayBackground.setLayoutParams(layoutParams);
			
			overlayBackground.setFocusable(true);
			overlayBackground.setFocusableInTouchMode(true);
			overlayBackground.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(hideIfClickOutside){
						view.setVisibility(View.INVISIBLE);
						((ViewGroup)view).removeAllViews();
					}
				}
			});
			
			overlayBackground.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
					boolean result = false;
					if(keyCode == KeyEvent.KEYCODE_BACK){
						view.setVisibility(View.INVISIBLE);
						((ViewGroup)view).removeAllViews();
						result = true;
					}
					return result;
				}
			});
			
			overlayBackground.setBackgroundColor(0xff00ffff);
			rootContainer.addView(overlayBackground);
		}
		return overlayBackground;
	}
	
	/**
	 * The empty listener consumes taps on the content, so they do not reach the background's
	 * listener, which would close the overlay.
	 */
	private ViewGroup getOverlayContainer(){
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//点击的元素内部无需处理控件事件
			}
		});
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		return linearLayout;
	}
	
	/**
	 * Picks the params helper by whether this node has a container, matching getIndeedView.
	 */
	private LayoutParams getOverlayLayoutParams(){
		LayoutParams resultLayoutParams = null;
		if(container != null){
			resultLayoutParams = getOverlayContainerParams();
		}else{
			resultLayoutParams = getOverlayViewParams();
		}
		return resultLayoutParams;
	}
	
	/**
	 * Both locals hold the same object, so the offsets are zeroed in place, and the object
	 * returned is the container's own mutated params. Param types other than these three are
	 * returned unchanged.
	 */
	private LayoutParams getOverlayContainerParams(){
		LayoutParams layoutParams = container.getLayoutParams();
		LayoutParams resultLayoutParams = container.getLayoutParams();
		
		if(layoutParams instanceof AbsoluteLayout.LayoutParams){
			((AbsoluteLayout.LayoutParams)layoutParams).x = 0;
			((AbsoluteLayout.LayoutParams)layoutParams).y = 0;
			container.setLayoutParams(layoutParams);
			
		}else if(layoutParams instanceof LinearLayout.LayoutParams){
			((LinearLayout.LayoutParams)layoutParams).topMargin = 0;
			((LinearLayout.LayoutParams)layoutParams).leftMargin = 0;
			container.setLayoutParams(layoutParams);
			
		}else if(layoutParams instanceof RelativeLayout.LayoutParams){
			((RelativeLayout.LayoutParams)layoutParams).topMargin = 0;
			((RelativeLayout.LayoutParams)layoutParams).leftMargin = 0;
			container.setLayoutParams(layoutParams);
		}
		return resultLayoutParams;
	}
	
	/**
	 * Same as getOverlayContainerParams, but applied to the bare view when the node has no
	 * container.
	 */
	private LayoutParams getOverlayViewParams(){
		LayoutParams layoutParams = view.getLayoutParams();
		LayoutParams resultLayoutParams = view.getLayoutParams();
		
		if(layoutParams instanceof AbsoluteLayout.LayoutParams){
			((AbsoluteLayout.LayoutParams)layoutParams).x = 0;
			((AbsoluteLayout.LayoutParams)layoutParams).y = 0;
			view.setLayoutParams(layoutParams);
			
		}else if(layoutParams instanceof LinearLayout.LayoutParams){
			((LinearLayout.LayoutParams)layoutParams).topMargin = 0;
			((LinearLayout.LayoutParams)layoutParams).leftMargin = 0;
			view.setLayoutParams(layoutParams);
			
		}else if(layoutParams instanceof RelativeLayout.LayoutParams){
			((RelativeLayout.LayoutParams)layoutParams).topMargin = 0;
			((RelativeLayout.LayoutParams)layoutParams).leftMargin = 0;
			view.setLayoutParams(layoutParams);
		}
		return resultLayoutParams;
	}
	
	/**
	 * 获取视图的动画形式
	 */
	private Animation getOverlayAnimation(){
		// Scales from 40% to full size about the view's centre in 150 ms; fillAfter keeps the
		// final scale.
		ScaleAnimation animation =new ScaleAnimation(0.4f,1.0f,0.4f,1.0f, 
		        Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		    //设置动画该执行的时间。
		animation.setDuration(150);
		animation.setFillAfter(true);
		return animation;
	}
	
	/**
	 * 生成动画效果
	 */
	public void makeAnimation(String name){
		// Fades the outer view in from transparent over one second; fillAfter keeps it fully
		// opaque afterwards.
		if(name.equals(ANIMATION_ALPHA)){
			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
		    alphaAnimation.setDuration(1000);
		    alphaAnimation.setStartOffset(0);
		    animationSet.addAnimation(alphaAnimation);
		    animationSet.setFillBefore(false);
		    animationSet.setFillAfter(true);
		    getIndeedView().startAnimation(animationSet);
		}
	}
	
	/**
	 * 处理外界传入的事件命令执行更新View视图
	 */
	public Object runCommand(String commandName, JSONObject args) {
		// Always returns null, and unknown command names are ignored. "show" does nothing in
		// overlay mode. "hide" in overlay mode clears the whole background layer, including any
		// other wrappers placed in it.
		Object result = null;
		Log.d("------------------KJPVIEW", commandName);
		if (commandName.equals(UPDATEVIEW)) {
			// 更新当前的样式
			updateView(args);
		} else if (commandName.equals(REMOVESELF)) {
			// 除掉当前view
			removeSelf();
		}else if(commandName.equals("show")){
			// 显示
			if(!isOverlay)
			  getIndeedView().setVisibility(View.VISIBLE);
		}else if(commandName.equals("hide")){
			if(isOverlay){
				//同时隐藏全部子View
				overlayBackground.removeAllViews();
	        	overlayBackground.setVisibility(View.INVISIBLE);
			}else
				getIndeedView().setVisibility(View.INVISIBLE);
		}
		
		return result;
	}
	
	/**
	 * 单击事件JS回调
	 */
	protected void onSingleClick() {
		// With no arguments entry, the call is the bare function name plus "()"; for example,
		// "doTap" becomes "doTap()".
		String js_click = (String)KJParser.getJsonValue(callbacks, "onClick");
		if (js_click != null) {
			if (callbacks.has("onClickArgs")){
				executeJSCallback("onClick", "onClickArgs");
			}
			else
				callJS(js_click + "()");
		}
	}

	/**
	 * 处理双击事件的回调JS
	 */
	protected void onDoubleClick() {
		
		// Same rule as onSingleClick, but using the double-click keys.
		String js_doubleClick = (String)KJParser.getJsonValue(callbacks, "onDoubleClick");
		if (js_doubleClick != null) {
			if (callbacks.has("onDoubleClickArgs"))
				executeJSCallback("onDoubleClick", "onDoubleClickArgs");
			else
				callJS(js_doubleClick + "()");
		}
	}
	
	// 点击事件监听
	@Override
	public void onClick(View v) {
		/**
		 * 通过isWaitDouble记录点击事件类型 默认为双击事件
		 */
		if (isWaitDouble) {      
			// The first click clears the flag and starts a new thread that sleeps 350 ms. A second
			// click inside that window takes the else branch, resets the flag and posts a double
			// click.
			isWaitDouble = false;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(DOUBLE_CLICK_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Only when no second click arrived has the flag stayed false; the timer then
					// reports a single click. After a double click it finds the flag true and
					// posts nothing.
					if (!isWaitDouble) {
						isWaitDouble = true;     
						clickEventHandler.sendEmptyMessage(MSG_FLAG_SINGLE_CLICK); // 响应单击事件
					}
				}		
			}.start();
		} else {                                  
			isWaitDouble = true;     
			clickEventHandler.sendEmptyMessage(MSG_FLAG_DOUBLE_CLICK);   // 响应双击事件
		}
	}
	
	/**
	 * 告知JS中具体的某个回调事件支持的参数方法
	 * JSargs  ： JS的回调时需要传递的值
	 */
	protected void executeJSCallback(String name, String JSargs) {
		// The arguments object is written as JSON text inside the call; for example, method "show"
		// with {"id":3} gives show({"id":3}).
		String js_method = (String)KJParser.getJsonValue(callbacks, name);
		if (js_method != null) {
			JSONObject js_args = (JSONObject) KJParser.getJsonValue(callbacks, JSargs);
			if (js_args != null) 
				callJS(js_method + "(" + js_args.toString() + ")");
			else
				callJS(js_method + "()");
		}
	}
	
	public int dip2px(float dpValue){
	        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives
	        // 22.5 + 0.5, so 23 px.
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Holds the width from the last placement that recorded one; it may be DIMENSION_AUTO when the
	 * style left it unset.
	 */
	public int getMeasuredWidth() {
		return measuredWidth;
	}
	
	public int getMeasuredHeight() {
		return measuredHeight;
	}
	
}
