package com.dranevia.mediavault

// The same handler as AudioPlayerSelectTrack: a negative index leaves the current selection unchanged.
internal typealias SelectQueueIndex = AudioPlayerSelectTrack
