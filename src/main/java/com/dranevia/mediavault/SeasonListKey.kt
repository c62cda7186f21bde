package com.dranevia.mediavault
