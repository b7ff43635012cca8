/*
 * Logging facade whose static getInstance returns the console-backed test log once forTest has
 * run, and otherwise the LogImpl held by the UtilHolder singleton. Calling forTest before any
 * logging sends warnings and alerts to standard error and messages to standard output instead of
 * through LogImpl.
 */
package com.pellalix.budget.common.base;

public abstract class Log {

    private static Log TEST_LOG;


    public static Log getInstance(){
        if(TEST_LOG != null){
            return TEST_LOG;
        }
        return UtilHolder.getInstance().getLogInstance();
    }




    public static void forTest(){
        // Repeated calls keep the first test log instead of creating another.
        if(TEST_LOG != null)
            return;

        TEST_LOG = new Log(){

            @Override
            public void warning(Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void warning(String warn) {
                System.err.println(warn);
            }

            @Override
            public void issueAlert(String warn) {
                System.err.println(warn);
            }

            @Override
            public void message(String message) {
                System.out.println(message);
            }
        };
    }

    public abstract void warning(Throwable t);

    public abstract void warning(String warn);

    public abstract void issueAlert(String warn);

    public abstract void message(String message);

}
