/*
 * Holds a reply listing building nodes, each carrying its own floor list, under a code, message
 * and operation time. A DataBean records id, name, project, parent, type and create and update
 * audit data. It nests FloorlistBean entries that repeat only the id, name, parent, project and
 * type. Parents are given both by nesting and by ParentId, and nothing here checks that the two
 * agree. Without @SerializedName, a name-based mapper such as Gson reads keys spelled exactly like
 * the capitalized fields.
 */
package alterio.data;

import java.util.List;

/**
 * 楼、楼层、单元数据
 */
public class ResultBuildFloorInfo {

    private int Code;
    private Object Message;
    private String OperationTime;
    /**
     * Null when the key is absent; an empty JSON array gives an empty list.
     */
    private List<DataBean> Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        // The parameter shadows the field, so this. is what routes the value to the field; without
        // it the parameter is assigned to itself and the field stays unchanged.
        this.Code = Code;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public String getOperationTime() {
        return OperationTime;
    }

    public void setOperationTime(String OperationTime) {
        this.OperationTime = OperationTime;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private int Id;
        private String Name;
        private int ProjectId;
        private int ParentId;
        /**
         * Kept as the raw int sent; the bean attaches no meaning to its values.
         */
        private int Type;
        /**
         * CreateUser, CreateIP, UpdateUser and UpdateIP are Object, so they hold whatever JSON
         * type arrives, including null, and callers must check the runtime type before casting.
         */
        private Object CreateUser;
        private int CreateUserID;
        private String CreateTime;
        private Object CreateIP;
        private Object UpdateUser;
        private int UpdateUserID;
        private String UpdateTime;
        private Object UpdateIP;
        /**
         * Null when the node has no Floorlist key, so iterate only after a null check.
         */
        private List<FloorlistBean> Floorlist;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getProjectId() {
            return ProjectId;
        }

        public void setProjectId(int ProjectId) {
            this.ProjectId = ProjectId;
        }

        public int getParentId() {
            return ParentId;
        }

        public void setParentId(int ParentId) {
            this.ParentId = ParentId;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public Object getCreateUser() {
            return CreateUser;
        }

        public void setCreateUser(Object CreateUser) {
            this.CreateUser = CreateUser;
        }

        public int getCreateUserID() {
            return CreateUserID;
        }

        public void setCreateUserID(int CreateUserID) {
            this.CreateUserID = CreateUserID;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public Object getCreateIP() {
            return CreateIP;
        }

        public void setCreateIP(Object CreateIP) {
            this.CreateIP = CreateIP;
        }

        public Object getUpdateUser() {
            return UpdateUser;
        }

        public void setUpdateUser(Object UpdateUser) {
            this.UpdateUser = UpdateUser;
        }

        public int getUpdateUserID() {
            return UpdateUserID;
        }

        public void setUpdateUserID(int UpdateUserID) {
            this.UpdateUserID = UpdateUserID;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String UpdateTime) {
            this.UpdateTime = UpdateTime;
        }

        public Object getUpdateIP() {
            return UpdateIP;
        }

        public void setUpdateIP(Object UpdateIP) {
            this.UpdateIP = UpdateIP;
        }

        public List<FloorlistBean> getFloorlist() {
            return Floorlist;
        }

        public void setFloorlist(List<FloorlistBean> Floorlist) {
            this.Floorlist = Floorlist;
        }

        /**
         * Lighter than DataBean: it keeps only the id, name, parent, project and type, so Gson
         * drops audit fields and any further nesting in the JSON when it parses.
         */
        public static class FloorlistBean {

            private int Id;
            private String Name;
            private int ParentId;
            private int ProjectId;
            private int Type;

            public String getName() {
                return Name;
            }

            /**
             * Here the parameter is lowercase, so a bare field assignment works without this.,
             * while the Id and Type setters below use the shadowing form instead.
             */
            public void setName(String name) {
                Name = name;
            }

            public int getParentId() {
                return ParentId;
            }

            public void setParentId(int parentId) {
                ParentId = parentId;
            }

            public int getProjectId() {
                return ProjectId;
            }

            public void setProjectId(int projectId) {
                ProjectId = projectId;
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }
        }
    }
}
