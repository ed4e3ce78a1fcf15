/*
 * Sets up a test screen holding an ImageWithTagRelativeLayout: two DragModel tags are built
 * against a fixed 720 by 480 image size and handed to the layout, and the same size is then passed
 * with a picture URL to stuffContainer.
 */
package com.vellefen.brand.activity;

import android.os.Bundle;

import com.vellefen.brand.R;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.view.ImageWithTagRelativeLayout;

import java.util.ArrayList;

public class TestActivity extends BaseGestureActivity{
	
	ImageWithTagRelativeLayout mImageWithTagRelativeLayout;
	private ArrayList<DragModel> dragModels=new ArrayList<DragModel>();
	private int ImageWidth=720;
	private int ImageHeight=480;
	private float firstTagFraction=0.2f;
	private float secondTagFraction=0.7f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_layout);
		mImageWithTagRelativeLayout=(ImageWithTagRelativeLayout) findViewById(R.id.test_taglayout);
		// Each tag point is a fraction of the image size, set before calculateRelative runs: 0.2
		// gives pixel 144,96 and 0.7 gives 504,336.
		DragModel model =new DragModel(ImageWidth,ImageHeight);
		model.setPointX((int)(firstTagFraction*ImageWidth));
		model.setPointY((int)(firstTagFraction*ImageHeight));
		model.calculateRelative();
		dragModels.add(model);
		model =new DragModel(ImageWidth,ImageHeight);
		model.setPointX((int)(secondTagFraction*ImageWidth));
		model.setPointY((int)(secondTagFraction*ImageHeight));
		model.calculateRelative();
		dragModels.add(model);
		
		
		// The tags are set before stuffContainer is called, and both calls use the same 720 by 480
		// size the points were computed from.
		mImageWithTagRelativeLayout.setDragModels(dragModels);
		String urlString="http://pic15.nipic.com/20110809/7981635_091456690000_2.jpg";
		mImageWithTagRelativeLayout.stuffContainer(urlString,ImageWidth,ImageHeight);
	}
}
