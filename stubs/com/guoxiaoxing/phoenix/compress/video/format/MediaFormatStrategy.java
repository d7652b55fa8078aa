// Stand-in for Phoenix's MediaFormatStrategy: the output format of a transcode (the stand-in
// transcoder copies the file, so the strategy carries nothing).
package com.guoxiaoxing.phoenix.compress.video.format;

public interface MediaFormatStrategy {
}
