/*
 * Lazily created singleton that turns kit loading and kit method call failures into string
 * property maps and passes them to report. Each map carries a numeric type code that equals the
 * code passed to report, plus the class name, the method name where one exists, and the throwable
 * message when a throwable is given. Any exception raised while building or sending a report is
 * caught and logged as a trace, so callers on a failure path never see it.
 */
package com.heytap.msp.opos.cmn.report;

import com.heytap.msp.opos.cmn.api.MSPCmnSDK;
import com.heytap.msp.opos.cmn.api.params.StatReporter;
import log.facade.LogFacade;

import java.util.HashMap;
import java.util.Map;

public class StatReportManager {
    private static final String TAG = "StatReportManager";
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile StatReportManager instance;
    private StatReportManager() {
        //do nothing;
    }
    public static StatReportManager getInstance() {
        if(instance == null) {
            // The lock is the MSPCmnSDK class object, so creation is serialized with any other
            // code that synchronizes on that class.
            synchronized (MSPCmnSDK.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new StatReportManager();
                }
            }
        }

        return instance;
    }

    public void report(int type, Map<String, String> props){

    }


    public void setStatReporter(StatReporter statReporter){
        //do nothing;
    }

    public void reportLoadKitClassInstanceFailed(String className,Throwable throwable){

        try {
            LogFacade.logInfo(TAG,"reportLoadKitClassInstanceFailed className:"+className);
            Map<String, String> props = new HashMap<>();
            props.put("type", String.valueOf(2));
            props.put("className", className);
            // The msg key is left out without a throwable; a throwable with a null message stores
            // a null value, which HashMap allows.
            if(throwable != null) {
                props.put("msg", throwable.getMessage());
            }
            getInstance().report(2, props);
        }catch (Throwable e){
            // Catches Throwable, not just Exception, so reporting cannot break the failure path
            // that called it.
            LogFacade.logTrace(TAG,"reportLoadKitClassInstanceFailed",e);
        }
    }

    public void reportCallKitMethodFailed(String className, String methodName,Throwable throwable){
        try{
            LogFacade.logInfo(TAG,"reportCallKitMethodFailed className:"+className+" methodName:"+methodName);
            Map<String, String> props = new HashMap<>();
            props.put("type", String.valueOf(3));
            props.put("className", className);
            props.put("methodName", methodName);
            if(throwable!=null) {
                props.put("msg", throwable.getMessage());
            }
            // Type 3 marks method call failures, where the class load report above uses 2.
            getInstance().report(3, props);
        }catch (Throwable e){
            LogFacade.logTrace(TAG,"reportCallKitMethodFailed",e);
        }

    }
}
