package ricoh.rxop.rxconf;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This log4j appender hands each message logged by a
 * {@link Configurator} to an Observer.
 */
class ObserverAppender extends AppenderSkeleton {

  private Observer observer;

  private Observable observable;

  /*
   * configurator is the Configurator whose logger gets this appender;
   * observable is passed to the observer with each message.
   */
  ObserverAppender(Configurator configurator, Observer observer, Observable observable) {
    this.observer = observer;
    this.observable = observable;
  }

  protected void append(LoggingEvent event) {
    observer.update(observable, event.getRenderedMessage());
  }

  public boolean requiresLayout() {
    return false;
  }

  public void close() {
  }
}
