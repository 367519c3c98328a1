/*
 * Grid of share targets at five sixths of the screen width. onCreate loads three parallel resource
 * arrays of names, tags and logos. It turns them into one map per platform for
 * SharePlatformAdapter and installs ShareItemClickListener, which passes the tapped tag to share.
 * share builds the texts from the score and dispatches on the tag to ShareHelper.
 */
package com.vallaria.sexangle;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.vallaria.sexangle.share.ShareHelper;
import com.vallaria.sexangle.share.ShareParams;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDialog extends Dialog {
	private int score;
	private String[] platformNames;
	private String[] platformTags;
	private Activity activity;
	private int[] platformLogos;
	private int gridWidth;
	private GridView shareGrid;

	public ShareDialog(Activity activity, int score) {
		super(activity, R.style.GameDialogTheme);
		this.activity=activity;
		Display display=this.activity.getWindowManager().getDefaultDisplay();
		Point size=new Point();
		display.getSize(size);
		gridWidth=size.x*5/6;

		this.score=score;
	}

	/**
	 * bindGrid walks the logo count, so the name and tag arrays need at least as many entries, in
	 * the same order.
	 */
	private void loadPlatforms() {
		platformNames=activity.getResources().getStringArray(R.array.share_platforms_name);
		platformTags=activity.getResources().getStringArray(R.array.share_platforms_tag);

		TypedArray array=null;
		try{
			array=activity.getResources().obtainTypedArray(R.array.share_platforms_logo);
			platformLogos=new int[array.length()];
			for(int i=0;i<array.length();i++){
				// An entry that is not a resource gives id 0.
				platformLogos[i]=array.getResourceId(i, 0);
			}
		}finally{
			if(array!=null){
				// Recycling in finally returns the TypedArray even if reading it throws.
				array.recycle();
			}
		}
	}

	/**
	 * The qq and qzone tags report back through QqShareListener, the two wechat tags differ only
	 * in the final flag, and an unknown tag does nothing.
	 */
	final void share(String tag) {
		ShareParams params=new ShareParams();
		params.title=shareTitle();
		params.summary=shareText();
		params.targetUrl="http://a.app.qq.com/o/simple.jsp?pkgname=com.vallaria.sexangle#opened";
		params.imageUrl="http://shp.qpic.cn/ma_icon/0/icon_42391375_1480302615/96";

		if(tag.equals("qq")){
			ShareHelper.shareToQq(activity, params, new QqShareListener(this));
		}else if(tag.equals("qzone")){
			ShareHelper.shareToQzone(activity, params, new QqShareListener(this));
		}else if(tag.equals("wechat")){
			ShareHelper.shareToWechat(activity, params, false);
		}else if(tag.equals("wechat_moment")){
			ShareHelper.shareToWechat(activity, params, true);
		}
	}

	private void bindGrid() {
		// These map keys must match the ones read by SharePlatformAdapter and
		// ShareItemClickListener.
		ArrayList<HashMap<String, Object>> items=new ArrayList<>();
		for(int i=0;i<platformLogos.length;i++){
			HashMap<String, Object> item=new HashMap<>();
			item.put("platformlogo", platformLogos[i]);
			item.put("platformname", platformNames[i]);
			item.put("platformtag", platformTags[i]);
			items.add(item);
		}

		SharePlatformAdapter adapter=new SharePlatformAdapter(this, activity, items);
		shareGrid.setAdapter(adapter);
		shareGrid.setOnItemClickListener(new ShareItemClickListener(this));
	}

	private String shareTitle() {
		String titleFormat;
		// Example: a score of 9000 gets the high-score title, while exactly 8000 still gets the
		// middle one; the score fills the format argument.
		if(score>8000){
			titleFormat=getContext().getResources().getString(R.string.share_title_high_score, score);
		}else{
			titleFormat=getContext().getResources().getString(R.string.share_title_middle_score, score);
		}
		return titleFormat;
	}

	private String shareText() {
		return getContext().getResources().getString(R.string.share_text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.CENTER);

		setContentView(R.layout.share_dialog);
		View root=findViewById(R.id.share_root);
		root.setLayoutParams(new FrameLayout.LayoutParams(gridWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
		shareGrid=(GridView)findViewById(R.id.share_grid);

		// Loading must come before binding, since bindGrid reads the arrays that loadPlatforms
		// fills.
		loadPlatforms();
		bindGrid();
	}
}
