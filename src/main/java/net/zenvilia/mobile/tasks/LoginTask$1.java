/*
 * Posted to the main looper by LoginTask.onFailure on a NoNetworkErrorException; running it shows
 * the no-network toast.
 */
package net.zenvilia.mobile.tasks;

import net.zenvilia.mobile.Util;

class LoginTask$1 implements Runnable {

                final LoginTask task;

                LoginTask$1(LoginTask loginTask) {
                    task = loginTask;
                }

                @Override
                public void run() {
                    Util.showNoNetworkToast();
                }
            }
