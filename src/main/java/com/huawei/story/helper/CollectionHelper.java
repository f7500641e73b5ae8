package com.huawei.story.helper;

import com.huawei.story.utils.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 数组/容器类的通用操作节点
 */
public final class CollectionHelper {
    private static final String TAG = CollectionHelper.class.getSimpleName();

    /**
     * Static utility class; it cannot be instantiated.
     */
    private CollectionHelper() {

    }

    /**
     * 根据下标拿到对应的值
     *
     * @param lists 数组
     * @param index 下标值
     * @return 对应值
     */
    public static <T> Optional<T> getValueFromList(List<T> lists, int index) {
        // 入参判断
        if (lists == null || lists.size() == 0 || index < 0 || index >= lists.size()) {
            LogUtils.error(TAG, "getValueFromList: invalid index");
            return Optional.<T>empty();
        }
        // A null element at a valid index also yields empty, so the caller cannot tell it from a
        // bad index.
        return Optional.ofNullable(lists.get(index));
    }

    /**
     * 判断空或长度为0
     * @param list 列表
     * @return true 如果列表为空或列表长度为0
     */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 判断空或长度为0
     * @param map 容器
     * @return true 如果容器为空或容器长度为0
     */
    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }
}
