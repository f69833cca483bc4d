/*
 * Adds an int current version to BaseReqBody; the accessors use CurVersion while the field is
 * named currVersion.
 */
package com.pelratra.cardd.model;

import com.pelratra.cardd.http.BaseReqBody;

public class UpdateReq extends BaseReqBody {
	private int currVersion;

	public int getCurVersion() {
		return currVersion;
	}

	public void setCurVersion(int curVersion) {
		this.currVersion = curVersion;
	}

}
