/*
 * States ChatMod keeps for its transcription and upload jobs.
 */
package com.brasaria.chat;

enum SDKState {
	NullState,
	InitState,
	BeginState,
	FinishState,
	ErrState;
}
