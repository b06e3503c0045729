package com.dortabex.tuby;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity.
 */
public class MainActivity extends UnityPlayerActivity
{
}
