package com.vallaria.sexangle.ui;

import android.media.MediaPlayer;

class MediaPlayerListener
    implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
    final BoardView board;
    
    public MediaPlayerListener(BoardView boardView)
    {
        board = boardView;
    }

    /**
     * The player is released after a single play and cannot be used again.
     */
    public void onCompletion(MediaPlayer mediaplayer)
    {
        mediaplayer.stop();
        mediaplayer.release();
    }

    public boolean onError(MediaPlayer mediaplayer, int what, int extra)
    {
        // Errors other than MEDIA_ERROR_UNKNOWN reset the player. Returning true marks the error
        // handled, so onCompletion is not called and the player is released here instead.
        switch (what)
        {
        default:
            mediaplayer.reset();
            // fall through

        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            break;
        }
        mediaplayer.release();
        return true;
    }
}
