/*
 * Lets TaskRegistry entries report whether their task is still running.
 */
package e.s.a.task;

public interface Trackable {
    boolean isRunning();
}
