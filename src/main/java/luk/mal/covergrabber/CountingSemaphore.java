/*
 * Counting semaphore on the object monitor: release adds a permit and wakes one waiter, while
 * acquire waits until one exists.
 */
package luk.mal.covergrabber;

public class CountingSemaphore {
  private int permits = 0;

  public int getPermits() {
    return permits;
  }

  public synchronized void release() {
    ++permits;
    notify();
  }

  public synchronized void acquire() throws InterruptedException {
    while ( permits == 0 ) {
      wait();
    }

    --permits;
  }
}
