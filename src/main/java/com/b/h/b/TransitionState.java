package com.b.h.b;

/**
 * One step's timing. finished starts true until Transition's constructor clears it.
 */
final class TransitionState
{
	/** total time required for transition */
	float	duration;

	/** time elapsed since transition started */
	float	elapsed;

	/** transition finished? */
	boolean	finished	= true;
}
