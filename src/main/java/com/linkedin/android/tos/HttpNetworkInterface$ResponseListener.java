package com.linkedin.android.tos;
