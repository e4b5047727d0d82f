package net.zalvovan.m.network;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.network.callback.OnConfirmCallback;
import net.zalvovan.m.network.callback.OnConsumeCallback;
import net.zalvovan.m.network.callback.OnMultiConfirmCallback;
import net.zalvovan.m.network.callback.OnRegistCallback;
import net.zalvovan.m.network.request.ConfirmRequest;
import net.zalvovan.m.network.request.ConsumeRequest;
import net.zalvovan.m.network.request.MultiConfirmRequest;
import net.zalvovan.m.network.request.RegistRequest;

/**
 * 넷마블 네트워크 동작을 위한 Class
 */
public class Network {
	
	/**
	 * Holds at most 16 waiting tasks.
	 */
	private ArrayBlockingQueue<Runnable> queue = null;
	private ThreadPoolExecutor threadPool = null;
	private String m_strEncryptionKey =null;
	/**
	 * 초기화
	 * 암호화 키를 저장하고 threadpool을 생성한다.
	 *
	 **/
	public Network(String strEncryptionKey) {		
		// Every request is sent with this key.
		m_strEncryptionKey = strEncryptionKey;
		queue = new ArrayBlockingQueue<Runnable>(16);
		// Core 2, max 8 threads, idle extras stop after 10 s. Threads beyond 2 start only once 16
		// tasks wait, so 8 running plus 16 queued (24) is the limit. The next execute throws
		// RejectedExecutionException.
		threadPool = new ThreadPoolExecutor(2, 8, 10, TimeUnit.SECONDS, queue);
	}

	/**
	 * Regist 전송
	 * 
	 * @param url Regist를 하기 위해서 전송하는 url
	 * @param Content 전송하는 데이터
	 * @param ItemId 상품아이디
	 * @param callback Regist의 응답을 전달받을 콜백
	 **/
	public boolean sendRegist(String url, String Content, String ItemId, OnRegistCallback callback) {
		// Returns false only for a null callback. True means the request was handed to the pool,
		// not that the server accepted it.
		boolean bResult = false;		
		if (callback == null) return bResult;

		RegistRequest request = new RegistRequest(url, callback);
		request.setParameters(Content, ItemId);
		request.send(m_strEncryptionKey, threadPool);
				
		bResult = true;
		return bResult;		
	}
	/**
	 * Verify 전송
	 * 
	 * @param url Confirm을 하기 위해서 전송하는 url
	 * @param transactionId 서버로부터 받은 TransactionID
	 * @param content 전송하는 데이터
	 * @param callback Confirm의 응답을 전달받을 콜백
	 * @param verifyType 검증 방식
	 **/
	public boolean sendVerify(String url, String transactionId, String content, OnConfirmCallback callback, int verifyType) {
		boolean bResult = false;		
		if (callback == null) return bResult;

		ConfirmRequest request = new ConfirmRequest(url, callback);
		request.setParameters(content, transactionId, verifyType);
		request.send(m_strEncryptionKey,threadPool);
				
		bResult = true;
		return bResult;
	}

	/**
	 * Consume 전송
	 * 
	 * @param url Consume 하기 위해서 전송하는 url
	 * @param content 전송하는 데이터
	 * @param callback Consume의 응답을 전달받을 콜백
	 **/
	public boolean sendConsume(String url, String content, OnConsumeCallback callback) {
		boolean bResult = false;		
		if (callback == null) return bResult;

		ConsumeRequest request = new ConsumeRequest(url, callback);
		request.setParameters(content);
		request.send(m_strEncryptionKey,threadPool);
				
		bResult = true;
		return bResult;		
	}

	/**
	 * 한번에 여러개의 상품 컨펌
	 * 
	 * @param url Multi Confirm 하기 위해서 전송하는 url
	 * @param content 전송하는 포멧
	 * @param callback Multi Confirm의 응답을 전달받을 콜백
	 **/
	public boolean sendMultiConfirm(String url, String content, OnMultiConfirmCallback callback) {
		boolean bResult = false;		
		if (callback == null) return bResult;

		MultiConfirmRequest request = new MultiConfirmRequest(url, callback);
		request.setParameters(content);
		request.send(m_strEncryptionKey, threadPool);
				
		bResult = true;
		return bResult;				
	}

}
