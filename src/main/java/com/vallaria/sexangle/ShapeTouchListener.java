/*
 * Before a shape view handles a touch, this marks which of the three slots it is, so
 * MainActivity.onShapeClicked knows which shape to replace.
 */
package com.vallaria.sexangle;

import android.view.MotionEvent;
import android.view.View;

import com.vallaria.sexangle.shape.ShapeViewFlag;
import com.vallaria.sexangle.ui.ShapeView;

class ShapeTouchListener implements View.OnTouchListener {
	final MainActivity activity;
	ShapeView shapeView;

	ShapeTouchListener(MainActivity activity) {
		this.activity=activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		shapeView=(ShapeView)v;
		switch(v.getId()){
		case R.id.shape1:
			shapeView.setShapeViewFlag(ShapeViewFlag.FIRST_SHAPE_VIEW);
			break;
		case R.id.shape2:
			shapeView.setShapeViewFlag(ShapeViewFlag.SECOND_SHAPE_VIEW);
			break;
		case R.id.shape3:
			shapeView.setShapeViewFlag(ShapeViewFlag.THIRD_SHAPE_VIEW);
			break;
		// Any other view id falls back to the first slot.
		default:
			shapeView.setShapeViewFlag(ShapeViewFlag.FIRST_SHAPE_VIEW);
			break;
		}

		// Returning false leaves the event unconsumed, so the ShapeView's own touch handling still
		// runs.
		return false;
	}
}
