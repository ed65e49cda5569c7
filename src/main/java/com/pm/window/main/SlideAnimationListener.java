package com.pm.window.main;

import android.view.View;
import android.view.animation.Animation;

import org.json.JSONException;

/**
 * When the ticker's slide-out ends, this shows the title at pageIndex, wrapping to 0 past the end,
 * and shows the red dot if that adid has no stored mark. It then advances pageIndex and slides the
 * ticker back in. With 3 entries, the shown indexes go 0, 1, 2, 0, so the shown entry is always at
 * pageIndex - 1.
 */
final class SlideAnimationListener implements Animation.AnimationListener {
	
	private SDKMainPmActivity parent;

	SlideAnimationListener(SDKMainPmActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (parent.headlineList != null) {
			try {	
				if(parent.pageIndex>=parent.headlineList.length())	parent.pageIndex = 0;
				parent.todayText.setText(parent.headlineList.getJSONObject(parent.pageIndex).getString("title"));
				if(parent.rms.loadUser(parent.headlineList.getJSONObject(parent.pageIndex).getString("adid"))==null){
					parent.redPoint.setVisibility(View.VISIBLE);
				}else{
					parent.redPoint.setVisibility(View.INVISIBLE);
				}
				parent.pageIndex++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		parent.todayView.startAnimation(parent.slideInAnim);
	}

}
