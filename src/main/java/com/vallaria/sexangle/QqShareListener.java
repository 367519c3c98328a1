/*
 * Receives the outcome of a qq or qzone share started by ShareDialog. It only logs cancel, error
 * details or the completion result at debug level under the ShareDialog tag, and acts on none of
 * them.
 */
package com.vallaria.sexangle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {
	final ShareDialog dialog;
	
	QqShareListener(ShareDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onCancel() {
		GameLog.debug("ShareDialog", "qq onCancel");
	}

	@Override
	public void onError(UiError error) {
		GameLog.debug("ShareDialog", "qq onError code:"+error.errorCode+" msg:"+error.errorMessage+" detail:"+error.errorDetail);
	}

	@Override
	public void onComplete(Object obj) {
		GameLog.debug("ShareDialog", "qq onComplete obj:" + obj);
	}
}
