/*
 * Holds the current thread's tenant datasource id; null where unset.
 */
package cn.velmetor.util;

public class TenantHolder {
    private static final ThreadLocal<String> DATASOURCE_ID = new ThreadLocal<>();

    public static String getDatasourceId() {
        return DATASOURCE_ID.get();
    }

    public static void setDatasourceId(String datasourceId) {
        DATASOURCE_ID.set(datasourceId);
    }
}
