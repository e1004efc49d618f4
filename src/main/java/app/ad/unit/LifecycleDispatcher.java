/*
 * Acts as one process-wide LifecycleListener that fans each activity lifecycle callback out, in
 * turn, to the listeners in its set. Callers fetch the shared instance through getInstance and add
 * their listeners to the public set. Every callback passes the same activity to each listener.
 */
package app.ad.unit;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Forwards activity lifecycle events to every registered listener; a failing listener does not stop the others.
 */
public class LifecycleDispatcher implements LifecycleListener {
   /**
    * Created lazily by getInstance, and null until the first call.
    */
   public static LifecycleDispatcher instance;
   /**
    * As a HashSet, it holds each listener once however often it is added, and dispatch order is
    * unspecified. The set is not synchronized. Adding or removing listeners from inside a callback
    * can make the iterator throw ConcurrentModificationException.
    */
   @NonNull
   public final Set<LifecycleListener> listeners = new HashSet<>();

   @NonNull
   public static synchronized LifecycleDispatcher getInstance() {
      if (instance == null) {
         instance = new LifecycleDispatcher();
      }
      return instance;
   }

   @Override
   public void onBackPressed(@NonNull Activity activity) {
      for (LifecycleListener listener : this.listeners) {
         // Error is caught as well as Exception, which covers failures such as StackOverflowError
         // too. The trace is printed and the failure is not rethrown.
         try {
            listener.onBackPressed(activity);
         } catch (Exception | Error e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void onCreate(@NonNull Activity activity) {
      for (LifecycleListener listener : this.listeners) {
         try {
            listener.onCreate(activity);
         } catch (Exception | Error e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void onDestroy(@NonNull Activity activity) {
      for (LifecycleListener listener : this.listeners) {
         try {
            listener.onDestroy(activity);
         } catch (Exception | Error e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void onPause(@NonNull Activity activity) {
      for (LifecycleListener listener : this.listeners) {
         try {
            listener.onPause(activity);
         } catch (Exception | Error e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void onRestart(@NonNull Activity activity) {
      for (LifecycleListener listener : this.listeners) {
         try {
            listener.onRestart(activity);
         } catch (Exception | Error e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void onResume(@NonNull Activity activity) {
      for (LifecycleListener listener : this.listeners) {
         try {
            listener.onResume(activity);
         } catch (Exception | Error e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void onStart(@NonNull Activity activity) {
      for (LifecycleListener listener : this.listeners) {
         try {
            listener.onStart(activity);
         } catch (Exception | Error e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void onStop(@NonNull Activity activity) {
      for (LifecycleListener listener : this.listeners) {
         try {
            listener.onStop(activity);
         } catch (Exception | Error e) {
            e.printStackTrace();
         }
      }
   }
}
