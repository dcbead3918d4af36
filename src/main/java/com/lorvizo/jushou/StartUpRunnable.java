/*
 * Runnable that moves StartUpAct on by calling its goNext method when run.
 */
package com.lorvizo.jushou;

class StartUpRunnable implements Runnable {
    final StartUpAct startUpAct;

    StartUpRunnable(StartUpAct startUpAct) {
        this.startUpAct = startUpAct;
    }

    @Override
    public void run() {
        startUpAct.goNext();
    }
}
