package com.beltanex.hhsoft_android_freamwork;

public final class R {
    public static final class anim {
        public static final int ll_accredit_popupwindow_in=0x7f040004;
        public static final int ll_accredit_popupwindow_out=0x7f040005;
        public static final int loading=0x7f040006;
    }
    public static final class color {
        public static final int black=0x7f070001;
        public static final int light_blue=0x7f070002;
        public static final int light_gray=0x7f070003;
        public static final int hint_gray=0x7f070004;
        public static final int transparent=0x7f070005;
        public static final int list_devide_line=0x7f070006;
        public static final int text_login=0x7f070007;
        public static final int white=0x7f070000;
    }
    public static final class drawable {
        public static final int arrow=0x7f020001;
        public static final int bg_add_background=0x7f020003;
        public static final int bottom=0x7f020092;
        public static final int btn_pressed=0x7f0200a5;
        public static final int btn_unpressed=0x7f0200ac;
        public static final int frame=0x7f020125;
        public static final int ic_launcher=0x7f020147;
        public static final int loading_0=0x7f0201b4;
        public static final int loading_1=0x7f0201b5;
        public static final int loading_10=0x7f0201b6;
        public static final int loading_11=0x7f0201b7;
        public static final int loading_2=0x7f0201b8;
        public static final int loading_3=0x7f0201b9;
        public static final int loading_4=0x7f0201ba;
        public static final int loading_5=0x7f0201bb;
        public static final int loading_6=0x7f0201bc;
        public static final int loading_7=0x7f0201bd;
        public static final int loading_8=0x7f0201be;
        public static final int loading_9=0x7f0201bf;
        public static final int mask=0x7f0201c3;
        public static final int pop_bg_shadow=0x7f0201c8;
        public static final int pop_btn_ok_normal=0x7f0201c9;
        public static final int pop_btn_ok_pressed=0x7f0201ca;
        public static final int pop_btn_ok_selector=0x7f0201cb;
        public static final int wheel_bg=0x7f0201e7;
        public static final int wheel_val=0x7f0201e8;
    }
    public static final class id {
        public static final int head_arrowImageView=0x7f0a0322;
        public static final int imageView1=0x7f0a0326;
		public static final int download_pb=0x7f0a0329;
   		public static final int progress_size=0x7f0a0328;
   		public static final int progress_size_text=0x7f0a0327;
        public static final int timePicker1=0x7f0a0363;
        public static final int head_lastUpdatedTextView=0x7f0a0325;
        public static final int pb_footer_progressBar=0x7f0a031f;
        public static final int head_tipsTextView=0x7f0a0324;
        public static final int head_contentLayout=0x7f0a0321;
        public static final int tv_list_footer_more=0x7f0a0320;
        public static final int iv_common_list_divider_line=0x7f0a031e;
        public static final int head_progressBar=0x7f0a0323;
        public static final int TransitionDialogBackground=0x7f0a0333;
        public static final int affirm_button = 0x7f0a033c;
        public static final int wheel_layout = 0x7f0a0336;
        public static final int now_time = 0x7f0a0335;
        public static final int hour = 0x7f0a033a;
        public static final int month = 0x7f0a0338;
        public static final int min = 0x7f0a033b;
        public static final int content_layout = 0x7f0a0334;
        public static final int year = 0x7f0a0337;
        public static final int day = 0x7f0a0339;
        
    }
    public static final class layout {
    	 public static final int mylistview_footer=0x7f030089;
         public static final int mylistview_head=0x7f03008a;
		 public static final int notification_download=0x7f03008c;
		 public static final int pop_wheel_date_picker=0x7f030090;
		 public static final int wheel_date_picker = 0x7f03009d;
        
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int text_null=0x7f080001;
        public static final int list_view_head_tip_down_refrash=0x7f080002;
        public static final int list_view_head_tip_up_refrash=0x7f080003;
        public static final int list_view_footer_tip_more=0x7f080004;
        public static final int toast_connection_timeout=0x7f080005;
        public static final int toast_server_refuse=0x7f080006;
        public static final int toast_not_find=0x7f080007;
        
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int popwin_anim_style=0x7f090002;
    }
}
