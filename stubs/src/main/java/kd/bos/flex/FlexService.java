/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.flex;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.flex.FlexEntireData;
import kd.bos.orm.ORM;

public class FlexService {
    /** Saves one row per FlexEntireData under the type's alias, holding each value under its propId. */
    public static void batchSaveFlexData(MainEntityType flexEntityType, List<FlexEntireData> datas) {
        for (FlexEntireData data : datas) {
            DynamicObject row = new DynamicObject();
            data.getFlexDatas().forEach(d -> row.set(d.getPropId(), d.getValue()));
            ORM.save(flexEntityType.getAlias(), row);
        }
    }
}
