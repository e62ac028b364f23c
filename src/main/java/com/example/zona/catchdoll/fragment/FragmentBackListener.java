package com.example.zona.catchdoll.fragment;

/**
 * Implemented by fragments that want the back key first.
 */
public interface FragmentBackListener {
	/**
	 * 响应back事件
	 * @return true 如果事件已处理，否则false
	 */
	boolean onBackPressed();
}
