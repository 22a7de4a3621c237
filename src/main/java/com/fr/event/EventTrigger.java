/*
 * The same fire and asyncFire calls as EventDispatcher's, as an instance interface.
 */
package com.fr.event;

public interface EventTrigger {

    void fire(Event<Null> event);

    <T> void fire(Event<T> event, T message);

    void asyncFire(Event<Null> event);

    <T> void asyncFire(Event<T> event, T message);
}
