/*
 * Waits on a background thread until the network is up, fetches a page of host links, parses it
 * and starts one traceroute with ping per host. OnTaskCreate and OnTraskDone keep a count of
 * running traces, and OnTraceGetTrace collects their results. When the count drops to zero, the
 * trace with the smallest time wins: its IP and its link's port are sent to the handler with what
 * 1. If no address is set yet when a failed trace is reached, the first link goes out with what 2.
 */
package com.og.tracerouteping.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyritra.tools.NetworkEnable;
import com.og.tracerouteping.network.GetWeb;
import com.og.tracerouteping.network.ParseHtml;
import com.og.tracerouteping.network.TracerouteContainer;
import com.og.tracerouteping.network.TracerouteWithPing;

import java.util.ArrayList;
import java.util.List;

public class TraceWebIP implements TracerouteWithPing.PingStateListener {
	
	public static final boolean DBG=false;
	public static final String tag="TraceroutePing";
	public static final String INTENT_TRACE="INTENT_TRACE";
	
	private NetworkEnable mNetworkEnable;
	private TracerouteWithPing tracerouteWithPing;
	private final int maxTtl=40;
	private Context context;
	private List<TracerouteContainer> traces;
	private String webIp;
	private Handler ipHandler;
	private int webPort;
	private List<ParseHtml.LinkInfo> mLinkInfos;
	private List<TracerouteContainer> mTraces=new ArrayList<TracerouteContainer>();
	
	Runnable runMonitor = new Runnable(){
		@Override
		public void run() {
			// Polls with no pause; the page is fetched only once connectivity is reported.
			while(!mNetworkEnable.hasConnectivity()){}
			new GetWeb("http://" + System.getProperty("speakers.trace.host", "192.168.8.31") + ":" + System.getProperty("speakers.trace.port", "9090"), mGetWebListener).start();
		}
	};
	
	GetWeb.GetWebListener  mGetWebListener=new GetWeb.GetWebListener(){
		@Override
		public void onWebGet(String web) {
			ParseHtml mParseHtml=new ParseHtml(web);
			mLinkInfos=mParseHtml.getLinkInfo();
			
			for(ParseHtml.LinkInfo link:mLinkInfos){
				// Each host gets its own instance, and all of them report back to this listener.
				new TracerouteWithPing(context, TraceWebIP.this)
						.executeTraceroute(link.getHost(), maxTtl);
			}
		}
		// A page that cannot be fetched finds no address: the handler is told with what 0.
		@Override
		public void onTimeOut() {sendMsgToHandler(0, 0, null);}
		@Override
		public void onError(Exception e) {sendMsgToHandler(0, 0, e);}
	};
	
	public TraceWebIP(Context context,Handler ipHandler){
		this.context=context;
		this.ipHandler=ipHandler;
		mNetworkEnable=new NetworkEnable(context);
		tracerouteWithPing=new TracerouteWithPing(context, this);
		traces=new ArrayList<TracerouteContainer>();
		// The wait for connectivity runs on its own thread, so the caller's thread is not held.
		new Thread(runMonitor).start();	
	}

	@Override
	public void OnTraceGet(String trancerou) {
		
	}

	/**
	 * Raised in OnTaskCreate and lowered in OnTraskDone, so zero means every started trace has
	 * finished.
	 */
	private int currentTaskNum=0;
	
	@Override
	public void OnTraceGetTrace(TracerouteContainer traceCtainer) {
		
		if(traceCtainer!=null){
			mTraces.add(traceCtainer);		
		}
	}

	@Override
	public void OnTaskFinish(String pingRest) {
		
	}


	float tmp;
	/**
	 * A trace reaching 6000 ms or more never becomes the minimum; the field is never reset between
	 * rounds.
	 */
	float LessTime=6000f;
	
	@Override
	public void OnTraskDone() {
		currentTaskNum--;		
		
		// Clamped so that an extra done callback cannot leave the count negative; for times 120,
		// 45 and 300 the loop below leaves LessTime at 45.
		if(currentTaskNum<=0){
			currentTaskNum=0;						
			
			for(TracerouteContainer t:mTraces){			
				tmp=t.getMs();
				
				if(LessTime>tmp){
					LessTime=tmp;
				}
			}
			
			for(TracerouteContainer t:mTraces){
										
				// Exact float equality, so every trace tied at the minimum sends its own message.
				if(LessTime==t.getMs()){
					this.webIp=t.getIp();
														
					for(ParseHtml.LinkInfo link:mLinkInfos){
						// The port comes from the link whose host equals the trace's URL.
						if(t.getURL().equals(link.getHost())){
							webPort=link.getPort();
							/**
							 * get the right ip
							 */
							sendMsgToHandler(1,webPort, webIp);
						}
					}
					
					continue;
				}
				else{
					// Needs no address chosen yet, a failed trace and at least one link.
					if(webIp==null){
						if(!t.isSuccessful()){
							if(mLinkInfos.size()>0){
								webPort=mLinkInfos.get(0).getPort();
								webIp=mLinkInfos.get(0).getHost();
								/**
								 * choose first ip
								 */
								Log.i("tan", "Ip others  = "+webIp +":"+ webPort);
								sendMsgToHandler(2, webPort, webIp);
								continue;
							}					
						}
					}
				}
			}			
			
		}
	
	}
	
	/**
	 * arg1 carries the port; obj carries the address or the exception.
	 */
	public void sendMsgToHandler(int what,int arg1,Object obj){
		Message ipMsg=new Message();
		ipMsg.what=what;
		ipMsg.arg1=arg1;
		ipMsg.obj=obj;
		ipHandler.sendMessage(ipMsg);
	}

	@Override
	public void OnTraskTimeout() {		
	}

	@Override
	public void OnTraskError() {
	}

	@Override
	public void OnTaskCreate() {	
		
		currentTaskNum++;			
	}
	
	public void ipLessTimeListener(){
		
	}
}
