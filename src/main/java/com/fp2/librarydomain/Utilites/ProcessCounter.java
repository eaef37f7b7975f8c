/*
 * Counts outstanding tasks and runs the open action when work starts from idle and the close
 * action when the count drains. The value -1 means idle, which differs from 0. Example:
 * ProcessStarted(2) runs open and moves -1 to 0 and then to 2. Two ProcessFinished() calls bring
 * it to 0, then reset it to -1 and run close. A ProcessFinished() while idle runs close again.
 * Both actions run while the lock is held.
 */
package com.fp2.librarydomain.Utilites;

public class ProcessCounter {
    private int myProgressFinishTrigger = -1;
    private Runnable myOpenRunnable;
    private Runnable myCloseRunnable;

    public synchronized void ProcessStarted(int number_of_processes_started){
        // Starting from idle with 0 still runs the open action and leaves the count at 0 until a
        // ProcessFinished() call.
        if(myProgressFinishTrigger == -1) {
            doOpenRunnable();
            myProgressFinishTrigger = 0;
        }

        myProgressFinishTrigger += number_of_processes_started;
    }

    public synchronized void ProcessFinished(){
        if(hasOpenProcesses()) {
            myProgressFinishTrigger--;
        }

        if(finishedOpenProcesses()){
            doCloseRunnable();
        }
    }

    public synchronized boolean hasOpenProcesses(){
        return(myProgressFinishTrigger > -1);
    }

    /**
     * Has a side effect: at 0 it resets the count to -1. It also returns true while idle.
     */
    public synchronized boolean finishedOpenProcesses(){
        if(hasOpenProcesses()) {
            if (myProgressFinishTrigger == 0) {
                myProgressFinishTrigger = -1;
                return true;
            }

            return false;
        }

        return true;
    }

    public synchronized int NumberOfProcesses(){
        return myProgressFinishTrigger;
    }

    public void doOpenRunnable(){
        if(myOpenRunnable != null){
            myOpenRunnable.run();
        }
    }

    public void doCloseRunnable(){
        if(myCloseRunnable != null){
            myCloseRunnable.run();
        }
    }

    public Runnable getOpenRunnable() {
        return myOpenRunnable;
    }

    public void setOpenRunnable(Runnable openRunnable) {
        myOpenRunnable = openRunnable;
    }

    public Runnable getCloseRunnable() {
        return myCloseRunnable;
    }

    public void setCloseRunnable(Runnable closeRunnable) {
        myCloseRunnable = closeRunnable;
    }
}
