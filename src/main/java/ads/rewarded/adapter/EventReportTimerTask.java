/*
 * A java.util.Timer task that init schedules every five minutes to make TrackSender resend its
 * cached tracks.
 */
package ads.rewarded.adapter;

import java.util.TimerTask;

import ads.tracking.TrackSender;

public class EventReportTimerTask extends TimerTask{

  public EventReportTimerTask(AdsSdkImpl framework) {

  }

  @Override
  public void run() {
    TrackSender.getInstance().resendCachedTracks();
  }
}
