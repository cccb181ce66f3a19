/*
 * Server result that wraps one AnchorViedoCommentData as data.
 */
package com.ixvavel.sixninexiu.bean;

public class AnchorViedoCommentDatas extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private AnchorViedoCommentData data;

	public AnchorViedoCommentData getData() {
		return data;
	}
}
