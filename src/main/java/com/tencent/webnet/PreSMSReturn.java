/*
 * Holds the outcome of an SMS preview: a success flag and the rendered content.
 */
package com.tencent.webnet;

/**
 * 事前预览短信信息，该结构主要包含两个信息
 * 1、预览是否成功
 * 2、如果成功，显示的内容是什么
 */
public class PreSMSReturn{
	/**
	 * 预览是否成功
	 */
	public boolean m_bSuccess;
	/**
	 *当成功后，渲染结果显示 
	 */
	public String m_contents;
	public PreSMSReturn(){
		m_bSuccess = false;
		m_contents = null;
	}
}
