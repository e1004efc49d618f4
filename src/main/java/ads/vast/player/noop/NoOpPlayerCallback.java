/*
 * PlayerCallback implementation that declares no members of its own.
 */
package ads.vast.player.noop;

import lib.media.player.PlayerCallback;

public final class NoOpPlayerCallback
  implements PlayerCallback
{
}
