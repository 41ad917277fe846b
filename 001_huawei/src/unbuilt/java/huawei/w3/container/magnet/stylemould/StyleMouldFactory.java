/*
 * Builds the widget that draws a tile from its MagnetInfo. The shared factory maps the content
 * show style code to one of eight widget classes. It then passes the same MagnetInfo to that
 * widget through setParas, so the widget has its page size and data source before any refresh.
 */
package huawei.w3.container.magnet.stylemould;

import android.content.Context;
import android.view.View;

import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.stylemould.styleinterface.IStyleListener;
import huawei.w3.container.magnet.stylemould.widget.PhotoStyleNone;
import huawei.w3.container.magnet.stylemould.widget.PhotoStyleTitle;
import huawei.w3.container.magnet.stylemould.widget.PhotoStyleTitleDescribe;
import huawei.w3.container.magnet.stylemould.widget.StyleNumberTitle;
import huawei.w3.container.magnet.stylemould.widget.StyleTitle;
import huawei.w3.container.magnet.stylemould.widget.StyleTitleNumber;
import huawei.w3.container.magnet.stylemould.widget.StyleTitleTabDescribe;
import huawei.w3.container.magnet.stylemould.widget.StyleTitleTabMultiDescribe;

public class StyleMouldFactory {
	/**
	 * Created lazily on the first getInstance call and reused after that; the private constructor
	 * keeps this the only instance.
	 */
	private static StyleMouldFactory factory;
	private StyleMouldFactory(){}
	public static StyleMouldFactory getInstance(){
		if(factory==null){
			factory=new StyleMouldFactory();
		}
		return factory;
	}
	
	/**
	 * Returns null when the style code is none of "1" to "8", so callers must handle a null view.
	 * getContentShowStyle must not return null, because equals is called on it directly. For
	 * example, code "7" yields a PhotoStyleTitle already given magnetInfo.
	 */
	public View createStyleMouldView(MagnetInfo magnetInfo,Context ctx){
		View styleMouldView = null;

		if(magnetInfo.getContentShowStyle().equals("1")){//标题+数字
			styleMouldView = new StyleTitleNumber(ctx);
		}else if(magnetInfo.getContentShowStyle().equals("2")){//数字+标题
			styleMouldView = new StyleNumberTitle(ctx);
		}else if(magnetInfo.getContentShowStyle().equals("3")){//分行
			styleMouldView = new StyleTitle(ctx);
		}else if(magnetInfo.getContentShowStyle().equals("4")){//单行
			styleMouldView = new StyleTitleTabDescribe(ctx);
		}else if(magnetInfo.getContentShowStyle().equals("5")){//多行
			styleMouldView = new StyleTitleTabMultiDescribe(ctx);
			
		}else if(magnetInfo.getContentShowStyle().equals("6")){
			styleMouldView=new PhotoStyleNone(ctx);
		}else if(magnetInfo.getContentShowStyle().equals("7")){
			styleMouldView=new PhotoStyleTitle(ctx);
		}else if(magnetInfo.getContentShowStyle().equals("8")){
			styleMouldView=new PhotoStyleTitleDescribe(ctx);
		}
		
		// instanceof is false for null, so an unmatched style skips setParas and returns null.
		if(styleMouldView instanceof IStyleListener){
			((IStyleListener)styleMouldView).setParas(magnetInfo);
		}
		return styleMouldView;
	}
}
