/*
 * Copies the launching Intent's extras into PLVideoViewActivity's @Autowired fields, one extra per
 * field, under the same key names the fields declare. It runs when the activity calls ARouter's
 * inject, so the fields are filled before the player reads them.
 */
package com.solmera.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PLVideoViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PLVideoViewActivity substitute = (PLVideoViewActivity)target;
    substitute.weexJsonParams = substitute.getIntent().getStringExtra("jsonParams");
    // Primitive fields pass their current value as the fallback, so a missing extra keeps the
    // field's initializer (liveStreaming stays 1, mediaCodec 0); a missing String extra sets the
    // field to null.
    substitute.isClipboard = substitute.getIntent().getBooleanExtra("isClipboard", substitute.isClipboard);
    substitute.videoPath = substitute.getIntent().getStringExtra("videoPath");
    substitute.liveStreaming = substitute.getIntent().getIntExtra("liveStreaming", substitute.liveStreaming);
    substitute.mediaCodec = substitute.getIntent().getIntExtra("mediaCodec", substitute.mediaCodec);
    substitute.cache = substitute.getIntent().getBooleanExtra("cache", substitute.cache);
    substitute.loop = substitute.getIntent().getBooleanExtra("loop", substitute.loop);
    substitute.videoDataCallback = substitute.getIntent().getBooleanExtra("video-data-callback", substitute.videoDataCallback);
    substitute.audioDataCallback = substitute.getIntent().getBooleanExtra("audio-data-callback", substitute.audioDataCallback);
    substitute.disableLog = substitute.getIntent().getBooleanExtra("disable-log", substitute.disableLog);
  }
}
