/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.entity.flex;

import java.util.List;

public class FlexEntireData {
    private List<FlexData> flexDatas;

    public List<FlexData> getFlexDatas() {
        return flexDatas;
    }

    public void setFlexDatas(List<FlexData> flexDatas) {
        this.flexDatas = flexDatas;
    }

    public enum FlexFieldDataType {
        LONG, STRING
    }

    public class FlexData {
        private FlexFieldDataType dbType;
        private String propId;
        private Object value;

        public FlexFieldDataType getDbType() {
            return dbType;
        }

        public void setDbType(FlexFieldDataType dbType) {
            this.dbType = dbType;
        }

        public String getPropId() {
            return propId;
        }

        public void setPropId(String propId) {
            this.propId = propId;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
}
