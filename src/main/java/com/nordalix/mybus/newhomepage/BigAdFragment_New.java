package com.nordalix.mybus.newhomepage;

import com.nordalix.mybus.defines.BaseAdFragment;

/**
 * 大图广告：图片占满宽度，高度按图片比例
 */
public class BigAdFragment_New extends BaseAdFragment {
}
